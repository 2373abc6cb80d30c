/*
 * Decodes one skill from a packet, reading the book fields only when the skill has a book.
 */
package com.evrabex.data.elementskill;

import com.evrabex.net.Packet;

public class SkillData {
    public int id;
    public String name;
    public byte level;
    public int totalReiki;
    public short openlevel;
    public short bookId;
    public int money;
    public byte haveBook;
    public String bookName;
    public byte bookQuality;
    public String describe;
    public String specialAttri;

    /**
     * Fields must be read in exactly this order, since each decode advances through the packet.
     */
    public SkillData(Packet pk){
        id = pk.decodeInt();
        name = pk.decodeString();
        level = pk.decodeByte();
        totalReiki = pk.decodeInt();
        openlevel = pk.decodeShort();
        bookId = pk.decodeShort();
        // A bookId of 0 means the packet holds no book block, so money, haveBook, bookName and
        // bookQuality keep their defaults of 0 or null.
        if(bookId != 0){
            money = pk.decodeInt();
            haveBook = pk.decodeByte();
            bookName = pk.decodeString();
            bookQuality = pk.decodeByte();
        }
        describe = pk.decodeString();
        specialAttri = pk.decodeString();
    }
}
