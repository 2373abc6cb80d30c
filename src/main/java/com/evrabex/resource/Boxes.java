/*
 * Draws resizable framed boxes in nine-slice style. For each box type, corner, edge and optional
 * center pieces are cut from one source image and placed around a target rectangle. A box type is
 * a byte that indexes a row of the two coordinate tables, and in draw it also selects which image
 * supplies the pieces and how the interior is painted. Each image field starts null; its load
 * method creates it from a drawable resource once, and its destroy method recycles it and clears
 * the field so a later load creates it again. draw never loads anything itself: it uses whatever
 * each field holds when it runs. The dialog image alone is static and shared by every instance.
 */
package com.evrabex.resource;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the two coordinate tables, the type constants and one image field per box style. CORNERS
 * and LINES each have 72 rows, so usable types run from 0 to 71. Every CORNERS row has four
 * regions; every LINES row has four edge regions and, in some rows, a fifth center region. Both
 * tables are indexed by type with no range check, so a type outside 0..71 (including a negative
 * byte) throws ArrayIndexOutOfBoundsException before anything is drawn.
 */
public class Boxes {

    // Source regions {x, y, w, h} per box type: top-left, top-right, bottom-left, bottom-right corners
    private static final int[][][] CORNERS = new int[][][]{
            {{0, 1, 23, 23}, {48, 1, 23, 23}, {0, 48, 23, 23}, {48, 48, 23, 23}},
            {{0, 0, 16, 16}, {34, 0, 16, 16}, {0, 34, 16, 16}, {34, 34, 16, 16}},
            {{0, 54, 210, 67}, {51, 4, 20, 20}, {26, 27, 20, 20}, {51, 27, 20, 20}},
            {{0, 0, 15, 15}, {31, 0, 15, 15}, {0, 31, 15, 15}, {31, 31, 15, 15}},
            {{6, 5, 36, 32}, {48, 5, 36, 32}, {6, 43, 36, 32}, {48, 43, 36, 32}},
            {{0, 0, 24, 24}, {59, 0, 24, 24}, {0, 48, 24, 24}, {59, 48, 24, 24}},
            {{5, 7, 20, 20}, {28, 7, 20, 20}, {5, 29, 20, 20}, {28, 29, 20, 20}},
            {{7, 2, 20, 20}, {32, 2, 20, 20}, {7, 26, 20, 20}, {32, 26, 20, 20}},
            {{0, 0, 36, 36}, {90, 0, 36, 36}, {0, 91, 36, 36}, {90, 91, 36, 36}},
            {{3, 16, 20, 20}, {27, 16, 20, 20}, {3, 39, 20, 20}, {27, 39, 20, 20}},
            {{0, 0, 16, 16}, {34, 0, 16, 16}, {0, 34, 16, 16}, {34, 34, 16, 16}},
            {{3, 16, 20, 20}, {27, 16, 20, 20}, {3, 39, 20, 20}, {27, 39, 20, 20}},

            {{5, 18, 20, 20}, {34, 18, 20, 20}, {5, 43, 20, 20}, {34, 43, 20, 20}},
            {{4, 13, 20, 20}, {29, 13, 20, 20}, {4, 36, 20, 20}, {29, 36, 20, 20}},
            {{3, 3, 24, 24}, {31, 3, 24, 24}, {3, 31, 24, 24}, {31, 31, 24, 24}},
            {{251, 17, 20, 20}, {273, 17, 20, 20}, {251, 39, 20, 20}, {273, 39, 20, 20}},
            {{2, 12, 20, 20}, {25, 12, 20, 20}, {2, 34, 20, 20}, {25, 34, 20, 20}},
            {{2, 13, 20, 20}, {25, 13, 20, 20}, {2, 36, 20, 20}, {25, 36, 20, 20}},

            {{4, 54, 20, 20}, {28, 54, 20, 20}, {4, 77, 20, 20}, {28, 77, 20, 20}},
            {{2, 8, 20, 20}, {26, 8, 20, 20}, {2, 32, 20, 20}, {26, 32, 20, 20}},
            {{2, 16, 20, 20}, {25, 16, 20, 20}, {2, 39, 20, 20}, {25, 39, 20, 20}},
            {{2, 19, 26, 26}, {33, 19, 26, 26}, {2, 49, 26, 26}, {33, 49, 26, 26}},
            {{0, 0, 29, 29}, {60, 0, 29, 29}, {0, 60, 29, 29}, {60, 60, 29, 29}},
            {{9, 15, 70, 20}, {87, 15, 70, 20}, {24, 48, 20, 20}, {59, 48, 20, 20}},
            {{9, 11, 20, 20}, {39, 11, 20, 20}, {9, 36, 20, 20}, {39, 36, 20, 20}},
            {{2, 5, 20, 20}, {28, 5, 20, 20}, {2, 29, 20, 20}, {28, 29, 20, 20}},
            {{5, 5, 20, 20}, {29, 5, 20, 20}, {5, 28, 20, 20}, {29, 28, 20, 20}},
            {{4, 3, 15, 16}, {40, 3, 15, 16}, {4, 41, 15, 16}, {40, 41, 15, 16}},
            {{2, 3, 16, 16}, {44, 3, 16, 16}, {2, 44, 16, 16}, {44, 44, 16, 16}},
            {{3, 3, 16, 16}, {43, 3, 16, 16}, {3, 43, 16, 16}, {43, 43, 16, 16}},

            {{1, 0, 18, 17}, {37, 0, 17, 17}, {1, 36, 18, 16}, {37, 36, 17, 16}},
            {{1, 0, 12, 9}, {28, 0, 13, 9}, {1, 24, 12, 11}, {28, 24, 13, 11}},
            {{0, 0, 11, 9}, {25, 0, 10, 9}, {0, 21, 11, 10}, {25, 21, 10, 10}},
            {{0, 0, 1, 1}, {0, 0, 1, 1}, {2, 29, 20, 20}, {28, 29, 20, 20}},
            {{0, 0, 25, 25}, {52, 0, 25, 25}, {0, 52, 25, 25}, {52, 52, 25, 25}},
            {{0, 0, 20, 20}, {50, 0, 20, 20}, {0, 50, 20, 20}, {50, 50, 20, 20}},
            {{0, 0, 10, 10}, {22, 0, 10, 10}, {0, 22, 10, 10}, {22, 22, 10, 10}},
            {{0, 0, 26, 26}, {54, 0, 26, 26}, {0, 54, 26, 26}, {54, 54, 26, 26}},
            {{4, 4, 16, 16}, {40, 4, 16, 16}, {4, 40, 16, 16}, {40, 40, 16, 16}},
            {{0, 0, 14, 14}, {30, 0, 14, 14}, {0, 30, 14, 14}, {30, 30, 14, 14}},
            {{0, 0, 45, 45}, {428, 0, 45, 45}, {0, 262, 45, 45}, {428, 262, 45, 45}},
            {{0, 0, 38, 38}, {222, 0, 38, 38}, {0, 319, 38, 38}, {222, 319, 38, 38}},
            {{0, 0, 35, 35}, {72, 0, 35, 35}, {0, 72, 35, 35}, {72, 72, 35, 35}},
            {{0, 0, 35, 35}, {72, 0, 35, 35}, {0, 72, 35, 35}, {72, 72, 35, 35}},
            {{0, 0, 12, 12}, {26, 0, 12, 12}, {0, 26, 12, 12}, {26, 26, 12, 12}},
            {{0, 0, 26, 26}, {54, 0, 26, 26}, {0, 54, 26, 26}, {54, 54, 26, 26}},
            {{0, 0, 18, 18}, {38, 0, 18, 18}, {0, 38, 18, 18}, {38, 38, 18, 18}},
            {{0, 0, 30, 30}, {59, 0, 30, 30}, {0, 58, 30, 30}, {59, 58, 30, 30}},
            {{3, 28, 14, 14}, {32, 28, 14, 14}, {3, 57, 14, 13}, {32, 57, 14, 13}},
            {{2, 0, 32, 0}, {65, 0, 29, 0}, {2, 29, 32, 31}, {65, 29, 29, 31}},
            {{2, 0, 32, 0}, {65, 0, 29, 0}, {0, 21, 40, 31}, {73, 21, 40, 31}},
            {{0, 0, 13, 13}, {25, 0, 13, 13}, {0, 27, 13, 13}, {25, 27, 13, 13}},
            {{0, 0, 25, 27}, {50, 0, 25, 27}, {0, 46, 25, 27}, {50, 46, 25, 27}},
            {{1, 1, 21, 20}, {45, 1, 21, 20}, {1, 42, 21, 20}, {45, 42, 21, 20}},
            {{0, 0, 20, 20}, {42, 0, 20, 20}, {0, 42, 20, 20}, {42, 42, 20, 20}},
            {{0, 0, 32, 0}, {0, 0, 29, 0}, {0, 33, 41, 42}, {81, 33, 41, 42}},
            {{0, 0, 20, 20}, {42, 0, 20, 20}, {0, 42, 20, 20}, {42, 42, 20, 20}},
            {{0, 0, 40, 40}, {82, 0, 40, 40}, {0, 82, 40, 40}, {82, 82, 40, 40}},
            {{4, 3, 25, 28}, {59, 3, 27, 28}, {4, 57, 25, 31}, {59, 57, 27, 31}},
            {{0, 0, 31, 35}, {56, 0, 32, 35}, {0, 59, 31, 32}, {56, 59, 32, 32}},
            {{1, 1, 20, 20}, {43, 1, 20, 20}, {1, 43, 20, 20}, {43, 43, 20, 20}},
            {{1, 1, 10, 10}, {23, 1, 10, 10}, {1, 23, 10, 10}, {23, 23, 10, 10}},

            {{2, 2, 14, 14}, {33, 2, 14, 14}, {2, 33, 14, 14}, {33, 33, 14, 14}},
            {{1, 1, 18, 18}, {39, 1, 18, 18}, {1, 39, 18, 18}, {39, 39, 18, 18}},
            {{2, 0, 32, 0}, {65, 0, 29, 0}, {0, 34, 30, 29}, {63, 34, 30, 29}},
            {{2, 3, 29, 32}, {56, 3, 29, 32}, {2, 59, 29, 32}, {56, 59, 29, 32}},

            {{6, 5, 15, 15}, {43, 5, 15, 15}, {6, 42, 15, 15}, {43, 42, 15, 15}},
            {{1, 1, 15, 15}, {33, 1, 15, 15}, {1, 33, 15, 15}, {33, 33, 15, 15}},
            {{0, 0, 19, 19}, {41, 0, 18, 19}, {0, 41, 19, 18}, {41, 41, 18, 18}},
            {{0, 0, 32, 32}, {66, 0, 32, 32}, {0, 66, 32, 32}, {66, 66, 32, 32}},
            {{0, 0, 16, 16}, {34, 0, 16, 16}, {0, 34, 16, 16}, {34, 34, 16, 16}},
            {{1, 0, 12, 12}, {31, 0, 12, 12}, {1, 30, 12, 12}, {31, 30, 12, 12}}
    };
    // Source regions {x, y, w, h} per box type: top, bottom, left, right edges and, where present, the center tile
    private static final int[][][] LINES = new int[][][]{
            {{25, 1, 20, 23}, {25, 48, 20, 23}, {0, 25, 23, 19}, {48, 25, 23, 19}, {25, 26, 18, 18}},
            {{17, 0, 16, 16}, {17, 34, 16, 16}, {0, 17, 16, 16}, {34, 17, 16, 16}, {17, 17, 16, 16}},
            {{198, 6, 20, 20}, {198, 50, 20, 20}, {171, 28, 20, 20}, {225, 28, 20, 20}},
            {{16, 0, 14, 15}, {16, 31, 14, 15}, {0, 16, 15, 14}, {31, 16, 15, 14}, {16, 16, 14, 14}},
            {{129, 8, 36, 33}, {129, 84, 36, 33}, {89, 46, 36, 33}, {169, 46, 36, 33}},
            {{25, 0, 33, 24}, {25, 48, 33, 24}, {0, 25, 24, 22}, {59, 25, 24, 22}},
            {{58, 14, 20, 2}, {58, 41, 20, 2}, {53, 18, 2, 20}, {80, 18, 2, 20},},
            {{77, 4, 20, 20}, {77, 50, 20, 20}, {55, 27, 20, 20}, {99, 27, 20, 20}, {19, 51, 20, 20}},
            {{37, 0, 52, 36}, {37, 91, 52, 36}, {0, 37, 36, 53}, {90, 37, 36, 53}},
            {{75, 3, 20, 20}, {75, 49, 20, 20}, {52, 26, 20, 20}, {98, 26, 20, 20}},
            {{17, 0, 16, 16}, {17, 34, 16, 16}, {0, 17, 16, 16}, {34, 17, 16, 16}},
            {{75, 3, 20, 20}, {75, 49, 20, 20}, {52, 26, 20, 20}, {98, 26, 20, 20}},
            {{94, 7, 20, 20}, {94, 57, 20, 20}, {67, 31, 20, 20}, {121, 31, 20, 20}},
            {{82, 5, 20, 20}, {82, 49, 20, 20}, {55, 27, 20, 20}, {109, 27, 20, 20}},
            {{66, 13, 24, 2}, {66, 47, 24, 2}, {60, 19, 2, 24}, {94, 19, 2, 24}},
            {{323, 4, 20, 20}, {323, 52, 20, 20}, {301, 28, 20, 20}, {345, 28, 20, 20}},
            {{72, 2, 20, 20}, {72, 48, 20, 20}, {50, 25, 20, 20}, {94, 25, 20, 20}},
            {{72, 2, 20, 20}, {72, 48, 20, 20}, {50, 25, 20, 20}, {94, 25, 20, 20}, {48, 51, 20, 20}},

            {{78, 55, 20, 20}, {78, 101, 20, 20}, {56, 78, 20, 20}, {100, 78, 20, 20}, {52, 102, 20, 20}},
            {{72, 2, 20, 20}, {72, 48, 20, 20}, {50, 25, 20, 20}, {94, 25, 20, 20}, {48, 51, 20, 20}},
            {{73, 4, 20, 20}, {73, 48, 20, 20}, {51, 26, 20, 20}, {95, 26, 20, 20}, {49, 51, 20, 20}},
            {{94, 5, 26, 26}, {94, 65, 26, 26}, {64, 35, 26, 26}, {124, 35, 26, 26}, {63, 66, 26, 26}},
            {{30, 0, 29, 29}, {30, 60, 29, 29}, {0, 30, 29, 29}, {60, 30, 29, 29}},
            {{130, 42, 10, 20}, {149, 46, 10, 20}, {97, 40, 20, 10}, {97, 58, 20, 10}},
            {{88, 9, 20, 20}, {88, 36, 20, 20}, {63, 21, 20, 20}, {114, 19, 20, 20}},
            {{75, 4, 20, 20}, {75, 28, 20, 20}, {51, 16, 20, 20}, {98, 13, 20, 20}},
            {{54, 5, 20, 20}, {54, 28, 20, 20}, {78, 28, 20, 20}, {78, 6, 20, 20}},
            {{22, 3, 15, 16}, {22, 41, 15, 16}, {4, 22, 15, 16}, {40, 22, 15, 16}},
            {{23, 3, 16, 16}, {23, 44, 16, 16}, {2, 24, 16, 16}, {44, 24, 16, 16}},
            {{23, 3, 16, 16}, {23, 43, 16, 16}, {3, 23, 16, 16}, {43, 23, 16, 16}},
            {{20, 0, 16, 17}, {20, 36, 16, 16}, {1, 18, 18, 17}, {37, 18, 17, 17}},
            {{14, 0, 13, 9}, {14, 24, 13, 11}, {1, 10, 12, 13}, {28, 10, 13, 13}},
            {{12, 0, 12, 9}, {12, 21, 12, 10}, {0, 10, 11, 10}, {25, 10, 10, 10}},
            {{0, 0, 1, 1}, {75, 28, 20, 20}, {51, 16, 20, 20}, {98, 13, 20, 20}},
            {{26, 0, 25, 25}, {26, 52, 25, 25}, {0, 26, 25, 25}, {52, 26, 25, 25}},
            {{25, 0, 20, 20}, {25, 50, 20, 20}, {0, 25, 20, 20}, {50, 25, 20, 20}, {25, 25, 20, 20}},
            {{11, 0, 10, 10}, {11, 22, 10, 10}, {0, 11, 10, 10}, {22, 11, 10, 10}},
            {{27, 0, 26, 26}, {27, 54, 26, 26}, {0, 27, 26, 26}, {54, 27, 26, 26}},
            {{22, 4, 16, 16}, {22, 40, 16, 16}, {4, 22, 16, 16}, {40, 22, 16, 16}},
            {{15, 0, 14, 14}, {15, 30, 14, 14}, {0, 15, 14, 14}, {30, 15, 14, 14}},
            {{46, 0, 381, 45}, {46, 262, 381, 45}, {0, 46, 45, 215}, {428, 46, 45, 215}},
            {{39, 0, 182, 38}, {39, 319, 182, 38}, {0, 39, 38, 279}, {222, 39, 38, 279}},
            {{36, 0, 35, 35}, {36, 72, 35, 35}, {0, 36, 35, 35}, {72, 36, 35, 35}},
            {{36, 0, 35, 35}, {36, 72, 35, 35}, {0, 36, 35, 35}, {72, 36, 35, 35}},
            {{13, 0, 12, 12}, {13, 26, 12, 12}, {0, 13, 12, 12}, {26, 13, 12, 12}},
            {{27, 0, 26, 26}, {27, 54, 26, 26}, {0, 27, 26, 26}, {54, 27, 26, 26}},
            {{19, 0, 18, 18}, {19, 38, 18, 18}, {0, 19, 18, 18}, {38, 19, 18, 18}},
            {{31, 0, 27, 30}, {31, 58, 27, 30}, {0, 31, 30, 26}, {59, 31, 30, 26}},
            {{18, 28, 13, 14}, {18, 57, 13, 13}, {3, 43, 14, 13}, {32, 43, 14, 13}},
            {{2, 29, 32, 0}, {35, 29, 29, 31}, {2, 0, 32, 28}, {65, 0, 29, 28}},
            {{2, 29, 32, 0}, {41, 21, 30, 31}, {0, 0, 40, 20}, {73, 0, 40, 20}, {41, 0, 30, 20}},
            {{14, 0, 10, 13}, {14, 27, 10, 13}, {0, 14, 13, 12}, {25, 14, 13, 12}},
            {{28, 0, 21, 27}, {28, 46, 21, 27}, {0, 28, 25, 17}, {50, 28, 25, 17}},
            {{23, 1, 21, 20}, {23, 42, 21, 20}, {1, 24, 21, 17}, {45, 24, 21, 17}},
            {{21, 0, 20, 20}, {21, 42, 20, 20}, {0, 21, 20, 20}, {42, 21, 20, 20}, {21, 21, 20, 20}},
            {{0, 0, 32, 0}, {42, 33, 36, 42}, {0, 0, 41, 32}, {81, 0, 41, 32}},
            {{21, 0, 20, 20}, {21, 42, 20, 20}, {0, 21, 20, 20}, {42, 21, 20, 20}, {21, 21, 20, 20}},
            {{41, 0, 40, 40}, {41, 82, 40, 40}, {0, 41, 40, 40}, {82, 41, 40, 40}},
            {{30, 3, 28, 28}, {30, 57, 28, 31}, {4, 32, 25, 24}, {59, 32, 27, 24}},
            {{32, 0, 23, 35}, {32, 59, 23, 32}, {0, 36, 31, 22}, {56, 36, 32, 22}},
            {{22, 1, 20, 20}, {22, 43, 20, 20}, {1, 22, 20, 20}, {43, 22, 20, 20}, {22, 22, 20, 20}},
            {{12, 1, 10, 10}, {12, 23, 10, 10}, {1, 12, 10, 10}, {23, 12, 10, 10}},
            {{17, 2, 15, 14}, {17, 33, 15, 14}, {2, 17, 14, 15}, {33, 17, 14, 15}},
            {{20, 1, 18, 18}, {20, 39, 18, 18}, {1, 20, 18, 18}, {39, 20, 18, 18}, {20, 20, 18, 18}},
            {{21, 0, 20, 0}, {32, 34, 30, 29}, {0, 1, 30, 29}, {63, 1, 30, 29}, {32, 1, 30, 29}},
            {{32, 3, 23, 32}, {32, 59, 23, 32}, {2, 36, 29, 22}, {56, 36, 29, 22}},
            {{22, 5, 20, 15}, {22, 42, 20, 15}, {6, 21, 15, 20}, {43, 21, 15, 20}, {22, 21, 20, 20}},

            {{17, 1, 15, 15}, {17, 33, 15, 15}, {1, 17, 15, 15}, {33, 17, 15, 15}, {17, 17, 15, 15}},
            {{20, 0, 20, 19}, {20, 41, 20, 18}, {0, 20, 19, 20}, {41, 20, 18, 20}},
            {{33, 0, 32, 32}, {33, 66, 32, 32}, {0, 33, 32, 32}, {66, 33, 32, 32}},
            {{17, 0, 16, 16}, {17, 34, 16, 16}, {0, 17, 16, 16}, {34, 17, 16, 16}, {17, 17, 16, 16}},
            {{14, 0, 16, 12}, {14, 30, 16, 12}, {1, 13, 12, 16}, {31, 13, 12, 16}, {14, 13, 16, 16}},
    };

    /**
     * Type codes are row indices into CORNERS and LINES, not a dense enumeration. Values such as
     * 2, 7, 9 and 15 to 21 have no named constant, and some named types, such as TYPE_BOX_17 = 33,
     * have no case in draw.
     */
    public final static byte TYPE_BOX_Q7 = 0;
    public final static byte TYPE_BOX_Q8 = 1;
    /**
     * TYPE_DIALOG2 draws from the per-instance imgBoxDialog2, while TYPE_DIALOG below draws from
     * the static imgBoxDialog.
     */
    public final static byte TYPE_DIALOG2 = 3;
    public final static byte TYPE_DIALOG = 4;

    public final static byte TYPE_BOX_MSG = 5;
    public final static byte TYPE_CHAT_BG = 6;

    public final static byte TYPE_ROLE_BOX = 8;
    public final static byte TYPE_LIST_BG = 10;
    public final static byte TYPE_MESSAGEBOX_BG = 11;
    public final static byte TYPE_NOTICE_BG = 12;
    public final static byte TYPE_HALLBATTLE_BG = 13;
    public final static byte TYPE_HALLBATTLEROLE_BG = 14;

    public final static byte TYPE_BOX_07 = 22;
    public final static byte TYPE_BOX_AS = 39;
    public final static byte TYPE_BOX_AS1 = 40;
    public final static byte TYPE_BOX_AS2 = 41;
    public final static byte TYPE_BOX_POP = 42;
    public final static byte TYPE_BOX_Q3 = 43;
    public final static byte TYPE_BOX_CHAT1 = 44;
    public final static byte TYPE_BOX_POP2 = 54;
    public final static byte TYPE_BOX_BAG = 55;
    public final static byte TYPE_BOX_Q4 = 56;
    public final static byte TYPE_BOX_Q5 = 57;
    public final static byte TYPE_BOX_Q6 = 64;
    public final static byte TYPE_BOX_ACTIVITY = 63;

    public final static byte TYPE_BOX_17 = 33;
    public final static byte TYPE_BOX_19 = 36;
    public final static byte TYPE_BOX_20 = 37;
    public final static byte TYPE_BOX_21 = 46;
    public final static byte TYPE_BOX_22 = 47;
    public final static byte TYPE_BOX_23 = 48;
    public final static byte TYPE_BOX_24 = 49;
    public final static byte TYPE_BOX_25 = 50;
    public final static byte TYPE_BOX_26 = 51;
    public final static byte TYPE_BOX_27 = 52;
    public final static byte TYPE_BOX_28 = 53;
    public final static byte TYPE_BOX_29 = 58;
    public final static byte TYPE_BOX_30 = 59;
    public final static byte TYPE_BOX_31 = 61;
    public final static byte TYPE_BOX_32 = 62;
    /**
     * Private, so within this class it is only set by loadChatBg and cleared by destroyRoom; draw
     * reads it for TYPE_CHAT_BG.
     */
    private Image imgchatbg;

    public final static byte TYPE_BOX_CALENDAR = 45;
    /**
     * Read by draw for TYPE_BOX_CALENDAR. It is public, so other code can also reach the bitmap
     * directly between loadCalendar and destroyCalendar.
     */
    public Image box_calendar;

    public final static byte TYPE_BOX_PAY = 60;
    public Image imgBoxPay;

    public Image imgBoxImgMsg;

    public Image imgBoxImg07;

    public Image imgBoxImg19;

    public Image imgBoxImg20;

    public final static byte TYPE_BOX_Q1 = 35;
    public Image imgBoxImgq1;

    public Image imgBoxImg21;

    public Image imgBoxImg22;

    public Image imgBoxImg23;

    public Image imgBoxImg24;

    public Image imgBoxImg25;

    public Image imgBoxImg26;

    public Image imgBoxImg27;

    public Image imgBoxImg28;

    public Image imgBoxImg29;

    public Image imgBoxImg30;

    /**
     * Created from the same drawable as imgBoxImg30 but kept in its own field; draw reads it for
     * TYPE_BOX_BLACK, and only destoryBoxBlack releases it.
     */
    private Image imgBoxBlack;

    public Image imgBoxImgAs;

    public Image imgBoxImgAs1;

    public Image imgBoxImgAs2;

    public Image imgBoxPop;

    public Image imgBoxImgq3;

    public Image box_chat_1;

    public Image imgBoxPop2;

    public Image imgBoxBag;

    public Image imgBoxQ5;

    public Image imgBoxQ4;

    public Image imgBoxQ6;

    /**
     * Read by draw for TYPE_LIST_BG; loadListBg and destroyListBg are the only methods here that
     * change it.
     */
    private Image imgListBg;

    private Image imgNoticeBg;

    private Image imgHallBattleBg;

    /**
     * Read by draw for TYPE_MESSAGEBOX_BG and released by destroyMessageBoxBg. This class has no
     * method that assigns it a loaded image.
     */
    public Image imgSociaViewBg;

    /**
     * Read by draw for TYPE_HALLBATTLEROLE_BG and released by destroyHallBatRole.
     */
    private Image imgHallBattRoleBg;

    public Image imageBoxActivity;

    public final static byte TYPE_BOX_BLACK = 65;
    public final static byte TYPE_BOX_PAY_BLUE = 66;
    public final static byte TYPE_BOX_PAY_alpha = 67;
    public Image imagePayBlue;
    public Image imagePayAlpha;

    public Image imgBoxImg32;

    public Image imgBoxImg31;

    public Image imgBoxQ7;

    public Image imgBoxQ8;

    public final static byte TYPE_BOX_SERVER_BG = 68;

    public Image ui_fwq_frame01;

    public final static byte TYPE_BOX_33 = 69;
    public Image imgBoxImg33;

    public final static byte TYPE_BOX_ROLESELECT = 70;

    public Image imgBoxRoleSelect;

    public final static byte TYPE_BOX_71 = 71;

    public Image imgBox71;

    /**
     * Static, so one bitmap is shared by every Boxes instance. Recycling it through destroyDialog
     * affects every instance that draws TYPE_DIALOG.
     */
    public static Image imgBoxDialog;

    public Image imgBoxDialog2;

    private Image imgBoxRole;

    /**
     * Creates the shared dialog image only while the field is null, so repeated calls keep the
     * existing bitmap instead of replacing it.
     */
    public static void loadDialog() {
        if (imgBoxDialog == null) {
            imgBoxDialog = ImagesUtil.createImage(R.drawable.img_boxdialog);
        }
    }

    /**
     * Recycles the bitmap before dropping the reference and does nothing when no image is held; a
     * later loadDialog then creates a new one.
     */
    public static void destroyDialog() {
        if (imgBoxDialog != null) {
            imgBoxDialog.recycle();
            imgBoxDialog = null;
        }
    }

    /**
     * Needed before drawing TYPE_DIALOG2; a second call keeps the image already held.
     */
    public void loadDialog2() {
        if (imgBoxDialog2 == null) {
            imgBoxDialog2 = ImagesUtil.createImage(R.drawable.box_dialog_02);
        }
    }

    /**
     * Supplies the frame for TYPE_CHAT_BG; it is released through destroyRoom, together with the
     * message-box image.
     */
    public void loadChatBg() {
        if (imgchatbg == null) {
            imgchatbg = ImagesUtil.createImage(R.drawable.img_chatbg);
        }
    }

    /**
     * Supplies TYPE_ROLE_BOX; the field is private, so this method is the only way to give it an
     * image.
     */
    public void loadRoleBox() {
        if (imgBoxRole == null) {
            imgBoxRole = ImagesUtil.createImage(R.drawable.box_role_02);
        }
    }

    public void loadListBg() {
        if (imgListBg == null) {
            imgListBg = ImagesUtil.createImage(R.drawable.listbg);
        }
    }

    public void loadNoticeBg() {
        if (imgNoticeBg == null) {
            imgNoticeBg = ImagesUtil.createImage(R.drawable.noticebg);
        }
    }

    /**
     * Supplies TYPE_BOX_BAG, whose interior is a flat fill rather than a tile from this image.
     */
    public void loadBoxBag() {
        if (imgBoxBag == null) {
            imgBoxBag = ImagesUtil.createImage(R.drawable.box_img_bag);
        }
    }

    /**
     * Supplies TYPE_BOX_ACTIVITY, which also cuts its center tile from this image.
     */
    public void loadBoxActivity() {
        if (imageBoxActivity == null) {
            imageBoxActivity = ImagesUtil.createImage(R.drawable.box_activity);
        }
    }

    public void loadBoxPayBlue() {
        if (imagePayBlue == null) {
            imagePayBlue = ImagesUtil.createImage(R.drawable.pay_box_blue);
        }
    }

    public void loadBoxPayAlpha() {
        if (imagePayAlpha == null) {
            imagePayAlpha = ImagesUtil.createImage(R.drawable.pay_box_alpha);
        }
    }

    /**
     * Supplies TYPE_BOX_PAY, whose interior is tiled from the fifth LINES region of row 60.
     */
    public void loadBoxPayImg() {
        if (imgBoxPay == null) {
            imgBoxPay = ImagesUtil.createImage(R.drawable.box_pay);
        }
    }

    /**
     * Supplies TYPE_BOX_Q6, whose interior comes from this image at fixed offsets rather than the
     * corner-derived ones.
     */
    public void loadBoxQ6() {
        if (imgBoxQ6 == null) {
            imgBoxQ6 = ImagesUtil.createImage(R.drawable.box_img_q6);
        }
    }

    public void loadBoxQ5() {
        if (imgBoxQ5 == null) {
            imgBoxQ5 = ImagesUtil.createImage(R.drawable.box_q5);
        }
    }

    public void loadBoxQ4() {
        if (imgBoxQ4 == null) {
            imgBoxQ4 = ImagesUtil.createImage(R.drawable.box_q4);
        }
    }

    /**
     * Supplies TYPE_BOX_MSG. destroyBoxImgMsg and destroyRoom both release it.
     */
    public void loadBoxImgMsg() {
        if (imgBoxImgMsg == null) {
            imgBoxImgMsg = ImagesUtil.createImage(R.drawable.box_img_msg);
        }
    }

    /**
     * Supplies TYPE_BOX_07, the only type whose drawing depends on draw's alpha argument.
     */
    public void loadBoxImg07() {
        if (imgBoxImg07 == null) {
            imgBoxImg07 = ImagesUtil.createImage(R.drawable.box_img_07);
        }
    }

    public void loadBoxImg19() {
        if (imgBoxImg19 == null) {
            imgBoxImg19 = ImagesUtil.createImage(R.drawable.box_img_19);
        }
    }

    public void loadBoxImg20() {
        if (imgBoxImg20 == null) {
            imgBoxImg20 = ImagesUtil.createImage(R.drawable.box_img_20);
        }
    }

    public void loadCalendar() {
        if (box_calendar == null) {
            box_calendar = ImagesUtil.createImage(R.drawable.box_img_calendar);
        }
    }

    public void loadBoxImg21() {
        if (imgBoxImg21 == null) {
            imgBoxImg21 = ImagesUtil.createImage(R.drawable.box_img_21);
        }
    }

    public void loadBoxImg22() {
        if (imgBoxImg22 == null) {
            imgBoxImg22 = ImagesUtil.createImage(R.drawable.box_img_22);
        }
    }

    public void loadBoxImg23() {
        if (imgBoxImg23 == null) {
            imgBoxImg23 = ImagesUtil.createImage(R.drawable.box_img_23);
        }
    }

    public void loadBoxImg24() {
        if (imgBoxImg24 == null) {
            imgBoxImg24 = ImagesUtil.createImage(R.drawable.box_img_24);
        }
    }

    public void loadBoxImg25() {
        if (imgBoxImg25 == null) {
            imgBoxImg25 = ImagesUtil.createImage(R.drawable.box_img_25);
        }
    }

    public void loadBoxImg26() {
        if (imgBoxImg26 == null) {
            imgBoxImg26 = ImagesUtil.createImage(R.drawable.box_img_26);
        }
    }

    public void loadBoxImg27() {
        if (imgBoxImg27 == null) {
            imgBoxImg27 = ImagesUtil.createImage(R.drawable.box_img_27);
        }
    }

    public void loadBoxImg28() {
        if (imgBoxImg28 == null) {
            imgBoxImg28 = ImagesUtil.createImage(R.drawable.box_img_28);
        }
    }

    public void loadBoxImg29() {
        if (imgBoxImg29 == null) {
            imgBoxImg29 = ImagesUtil.createImage(R.drawable.box_img_29);
        }
    }

    /**
     * Fills imgBoxImg30, used by TYPE_BOX_30, from the box_black drawable, the same resource
     * loadBoxBlack uses for imgBoxBlack. The two fields are loaded and recycled independently.
     */
    public void loadBoxImg30() {
        if (imgBoxImg30 == null) {
            imgBoxImg30 = ImagesUtil.createImage(R.drawable.box_black);
        }
    }

    public void loadChat1() {
        if (box_chat_1 == null) {
            box_chat_1 = ImagesUtil.createImage(R.drawable.box_chat_1);
        }
    }

    public void loadBoxImgAs() {
        if (imgBoxImgAs == null) {
            imgBoxImgAs = ImagesUtil.createImage(R.drawable.box_img_as);
        }
    }

    public void loadBoxImgAs1() {
        if (imgBoxImgAs1 == null) {
            imgBoxImgAs1 = ImagesUtil.createImage(R.drawable.box_img_as1);
        }
    }

    public void loadBoxImgAs2() {
        if (imgBoxImgAs2 == null) {
            imgBoxImgAs2 = ImagesUtil.createImage(R.drawable.box_img_as2);
        }
    }

    public void loadBoxPop() {
        if (imgBoxPop == null) {
            imgBoxPop = ImagesUtil.createImage(R.drawable.box_pop);
        }
    }

    public void loadBoxPop2() {
        if (imgBoxPop2 == null) {
            imgBoxPop2 = ImagesUtil.createImage(R.drawable.box_pop2);
        }
    }

    /**
     * Supplies the private imgBoxBlack for TYPE_BOX_BLACK; only destoryBoxBlack releases it.
     */
    public void loadBoxBlack() {
        if (imgBoxBlack == null) {
            imgBoxBlack = ImagesUtil.createImage(R.drawable.box_black);
        }
    }

    public void loadBoxImg31() {
        if (imgBoxImg31 == null) {
            imgBoxImg31 = ImagesUtil.createImage(R.drawable.box_img_31);
        }
    }

    public void loadBoxImg32() {
        if (imgBoxImg32 == null) {
            imgBoxImg32 = ImagesUtil.createImage(R.drawable.box_img_32);
        }
    }

    /**
     * Supplies TYPE_BOX_ROLESELECT from the ui_box_light drawable; the field name and the resource
     * name differ.
     */
    public void loadBoxRoleSelect() {
        if (imgBoxRoleSelect == null) {
            imgBoxRoleSelect = ImagesUtil.createImage(R.drawable.ui_box_light);
        }
    }

    public void loadBoxQ7() {
        if (imgBoxQ7 == null) {
            imgBoxQ7 = ImagesUtil.createImage(R.drawable.box_img_q7);
        }
    }

    public void loadBoxQ8() {
        if (imgBoxQ8 == null) {
            imgBoxQ8 = ImagesUtil.createImage(R.drawable.box_img_q8);
        }
    }

    /**
     * Supplies TYPE_BOX_SERVER_BG, the one type whose center source region is written as literal
     * numbers in draw.
     */
    public void loadBoxServerBg() {
        if (ui_fwq_frame01 == null) {
            ui_fwq_frame01 = ImagesUtil.createImage(R.drawable.ui_fwq_frame01);
        }
    }

    public void loadBoxImgq1() {
        if (imgBoxImgq1 == null) {
            imgBoxImgq1 = ImagesUtil.createImage(R.drawable.box_img_q1);
        }
    }

    public void loadBoxImgQ3() {
        if (imgBoxImgq3 == null) {
            imgBoxImgq3 = ImagesUtil.createImage(R.drawable.box_img_q3);
        }
    }

    public void loadBoxImg33() {
        if (imgBoxImg33 == null) {
            imgBoxImg33 = ImagesUtil.createImage(R.drawable.box_img_33);
        }
    }

    /**
     * Supplies TYPE_BOX_71 from the box_zz_g drawable.
     */
    public void loadBoxImg71() {
        if (imgBox71 == null) {
            imgBox71 = ImagesUtil.createImage(R.drawable.box_zz_g);
        }
    }

    /**
     * Draws one box of the given type so that its outer edge is the rectangle (x, y, width,
     * height). Three phases run in a fixed order: the switch picks the image and paints the
     * interior, then the four corners are drawn, then the four edge strips, so the frame lands on
     * top of the interior's border. alpha is read only by TYPE_BOX_07. ap goes to every corner and
     * edge draw and to the interior draw of a few types. Width must be at least the two corner
     * widths and height at least the two corner heights, or the computed strip sizes go negative.
     */
    public void draw(Graphics g, byte type, int x, int y, int width, int height, int alpha, Paint ap) {
        // Each corners row is read as {srcX, srcY, w, h}. The corner draws after the switch anchor
        // the top-left at (x, y), the top-right at (x+width, y), the bottom-left at (x, y+height)
        // and the bottom-right at (x+width, y+height), so each corner sits inside the rectangle
        // whatever its size. The corner widths and heights also decide where the edge strips begin
        // and end.
        int[][] corners = CORNERS[type];
        // lines[0..3] are the top, bottom, left and right strips. The top strip starts after the
        // top-left corner, spans width minus both top corner widths, and takes its height from
        // lines[0][3]. The bottom strip is placed at y+height-lines[1][3] and the right strip at
        // x+width-lines[3][2]. Example, TYPE_BOX_Q7 at 100 x 80: the top strip is (x+23, y, 54,
        // 23) cut from (25, 1, 20, 23), and the left strip is (x, y+23, 23, 34).
        int[][] lines = LINES[type];
        // Stays null for types with no case below, for example 2, 7, 9 and 33, and that null is
        // then passed to all eight frame draws.
        Image imgDialog = null;
        switch (type) {
            case TYPE_BOX_Q7:
                imgDialog = imgBoxQ7;
                // The interior starts just inside the top-left corner and spans the width left
                // between the two top corners; its height subtracts the top-left and top-right
                // heights. Example at 100 x 80: the 23 x 23 corners give a fill at (x+23, y+23) of
                // size 54 x 34, sourced from the 18 x 18 region at (25, 26). lines[4] exists only
                // in five-entry rows. Every case here that reads it has one, and reading it from a
                // four-entry row would throw ArrayIndexOutOfBoundsException.
                HighGraphics.drawFillImage(g, imgDialog, x + corners[0][2], y + corners[0][3], width - corners[0][2] - corners[1][2], height - corners[0][3] - corners[1][3], lines[4][0], lines[4][1], lines[4][2], lines[4][3]);
                break;
            case TYPE_BOX_Q8:
                imgDialog = imgBoxQ8;
                // Same corner-derived interior as TYPE_BOX_Q7; row 1 has 16 x 16 corners and a 16
                // x 16 center region at (17, 17).
                HighGraphics.drawFillImage(g, imgDialog, x + corners[0][2], y + corners[0][3], width - corners[0][2] - corners[1][2], height - corners[0][3] - corners[1][3], lines[4][0], lines[4][1], lines[4][2], lines[4][3]);
                break;
            case TYPE_DIALOG2:
                imgDialog = imgBoxDialog2;
                // Row 3 has 15 x 15 corners, so at 100 x 80 the interior is (x+15, y+15, 70, 50),
                // sourced from the 14 x 14 region at (16, 16).
                HighGraphics.drawFillImage(g, imgDialog, x + corners[0][2], y + corners[0][3], width - corners[0][2] - corners[1][2], height - corners[0][3] - corners[1][3], lines[4][0], lines[4][1], lines[4][2], lines[4][3]);
                break;
            // No interior is painted, so only the frame pieces come from the static image and the
            // inside keeps whatever was already drawn there.
            case TYPE_DIALOG:
                imgDialog = imgBoxDialog;
                break;
            case TYPE_BOX_BAG:
                imgDialog = imgBoxBag;
                // Flat color fill instead of an image tile. It starts at y with no top inset,
                // which matches the zero-height top corners of CORNERS[55]; the 41 px side inset
                // and the 42 px cut at the bottom equal that row's 41 x 42 bottom corners.
                HighGraphics.fillRect(g, x + 41, y, width - 82, height - 42, 0x85085);
                break;
            case TYPE_BOX_31:
                imgDialog = imgBoxImg31;
                // Calls the fillRect overload that takes two trailing values. The 10 px inset
                // equals the 10 x 10 corners in CORNERS[61].
                HighGraphics.fillRect(g, x + 10, y + 10, width - 20, height - 20, 0x1c, 0xa5ff);
                break;
            case TYPE_BOX_Q4:
                imgDialog = imgBoxQ4;
                // Row 56 has 20 x 20 corners and a 20 x 20 center region at (21, 21), so at 100 x
                // 80 the interior is (x+20, y+20, 60, 40).
                HighGraphics.drawFillImage(g, imgDialog, x + corners[0][2], y + corners[0][3], width - corners[0][2] - corners[1][2], height - corners[0][3] - corners[1][3], lines[4][0], lines[4][1], lines[4][2], lines[4][3]);
                break;
            case TYPE_BOX_32:
                imgDialog = imgBoxImg32;
                // The 14 px inset on every side equals the 14 x 14 corners of CORNERS[62].
                HighGraphics.fillRect(g, x + 14, y + 14, width - 28, height - 28, 0x1c, 0x0);
                break;
            case TYPE_BOX_Q5:
                imgDialog = imgBoxQ5;
                // The 40 px inset matches the 40 x 40 corners of CORNERS[57], so the fill ends
                // where the frame begins.
                HighGraphics.fillRect(g, x + 40, y + 40, width - 80, height - 80, 0x2e9fe7);
                break;
            case TYPE_BOX_33:
                imgDialog = imgBoxImg33;
                // Uses a 14 px inset, while the corners of CORNERS[69] are 32 px, so the corners
                // drawn afterwards cover the outer part of the fill.
                HighGraphics.fillRect(g, x + 14, y + 14, width - 28, height - 28, 0x1c, 0x0);
                break;
            case TYPE_BOX_AS:
                imgDialog = imgBoxImgAs;
                // The 14 px inset equals the 14 x 14 corners of CORNERS[39].
                HighGraphics.fillRect(g, x + 14, y + 14, width - 28, height - 28, 0x54AFEF);
                break;
            case TYPE_CHAT_BG:
                // Like TYPE_DIALOG, no interior is painted; only the frame pieces are drawn from
                // imgchatbg.
                imgDialog = imgchatbg;
                break;
            case TYPE_BOX_POP:
                imgDialog = imgBoxPop;
                // The 35 px inset equals the 35 x 35 corners of CORNERS[42].
                HighGraphics.fillRect(g, x + 35, y + 35, width - 70, height - 70, 0x2e9fe7);
                break;
            case TYPE_BOX_POP2:
                imgDialog = imgBoxPop2;
                // Corner-derived interior like TYPE_BOX_Q7, but ap is passed to the center draw as
                // well; row 54 has 20 x 20 corners.
                HighGraphics.drawFillImage(g, imgDialog, x + corners[0][2], y + corners[0][3], width - corners[0][2] - corners[1][2], height - corners[0][3] - corners[1][3], lines[4][0], lines[4][1], lines[4][2], lines[4][3], ap);
                break;
            case TYPE_BOX_PAY:
                imgDialog = imgBoxPay;
                // Row 60 corners are 20 x 20, giving an interior of (x+20, y+20, width-40,
                // height-40) sourced from (22, 1, 20, 20).
                HighGraphics.drawFillImage(g, imgDialog, x + corners[0][2], y + corners[0][3], width - corners[0][2] - corners[1][2], height - corners[0][3] - corners[1][3], lines[4][0], lines[4][1], lines[4][2], lines[4][3]);
                break;
            case TYPE_BOX_ACTIVITY:
                imgDialog = imageBoxActivity;
                // Row 63 corners are 18 x 18, so the interior is inset 18 px on each side and
                // sourced from the 18 x 18 region at (20, 20).
                HighGraphics.drawFillImage(g, imgDialog, x + corners[0][2], y + corners[0][3], width - corners[0][2] - corners[1][2], height - corners[0][3] - corners[1][3], lines[4][0], lines[4][1], lines[4][2], lines[4][3]);
                break;
            case TYPE_BOX_Q6:
                imgDialog = imgBoxQ6;
                // Fixed offsets are used because the top corners of CORNERS[64] have zero height.
                // The x+30 inset, width-60 and height-29 follow its 30 x 29 bottom corners, and
                // the fill starts at y.
                HighGraphics.drawFillImage(g, imgDialog, x + 30, y, width - 60, height - 29, lines[4][0], lines[4][1], lines[4][2], lines[4][3], ap);
                break;

            case TYPE_BOX_BLACK:
                imgDialog = imgBoxBlack;
                // Offsets follow CORNERS[65]: the 29 px corner width gives x+29 and width-58, and
                // the 32 px corner height gives y+32 and height-64.
                HighGraphics.fillRect(g, x + 29, y + 32, width - 58, height - 64, 0x0);
                break;
            case TYPE_BOX_PAY_BLUE:
                imgDialog = imagePayBlue;
                // Corner-derived interior from row 66, whose 15 x 15 corners give a fill of (x+15,
                // y+15, width-30, height-30).
                HighGraphics.drawFillImage(g, imgDialog, x + corners[0][2], y + corners[0][3], width - corners[0][2] - corners[1][2], height - corners[0][3] - corners[1][3], lines[4][0], lines[4][1], lines[4][2], lines[4][3]);
                break;
            case TYPE_BOX_PAY_alpha:
                imgDialog = imagePayAlpha;
                // Same layout as TYPE_BOX_PAY_BLUE but from imagePayAlpha and row 67, whose
                // corners are 15 x 15 too.
                HighGraphics.drawFillImage(g, imgDialog, x + corners[0][2], y + corners[0][3], width - corners[0][2] - corners[1][2], height - corners[0][3] - corners[1][3], lines[4][0], lines[4][1], lines[4][2], lines[4][3]);
                break;
            case TYPE_BOX_Q1:
                imgDialog = imgBoxImgq1;
                // Row 35 has 20 x 20 corners and a 20 x 20 center region at (25, 25), so the
                // interior is inset 20 px all round.
                HighGraphics.drawFillImage(g, imgDialog, x + corners[0][2], y + corners[0][3], width - corners[0][2] - corners[1][2], height - corners[0][3] - corners[1][3], lines[4][0], lines[4][1], lines[4][2], lines[4][3]);
                break;
            case TYPE_BOX_CHAT1:
                imgDialog = box_chat_1;
                // The 12 px inset equals the 12 x 12 corners of CORNERS[44]; it uses the
                // two-trailing-value fillRect overload with 115 and 0.
                HighGraphics.fillRect(g, x + 12, y + 12, width - 24, height - 24, 115, 0);
                break;
            case TYPE_BOX_Q3:
                imgDialog = imgBoxImgq3;
                // The 35 px inset equals the 35 x 35 corners of CORNERS[43].
                HighGraphics.fillRect(g, x + 35, y + 35, width - 70, height - 70, 0x59BBFF);
                break;
            case TYPE_BOX_CALENDAR:
                imgDialog = box_calendar;
                // The 26 px inset equals the 26 x 26 corners of CORNERS[45].
                HighGraphics.fillRect(g, x + 26, y + 26, width - 52, height - 52, 0xd0d0d2);
                break;
            case TYPE_BOX_22:
                imgDialog = imgBoxImg22;
                // The 30 px inset equals the 30 px corners of CORNERS[47].
                HighGraphics.fillRect(g, x + 30, y + 30, width - 60, height - 60, 0x39b6fe);
                break;
            case TYPE_BOX_23:
                imgDialog = imgBoxImg23;
                // height-27 is the 14 px top corner height plus the 13 px bottom corner height of
                // CORNERS[48]; the sides subtract 14 each.
                HighGraphics.fillRect(g, x + 14, y + 14, width - 28, height - 27, 0x78, 0x0);
                break;
            case TYPE_BOX_27:
                imgDialog = imgBoxImg27;
                // Offsets follow the 25 x 27 corners of CORNERS[52]: x+25 and y+27, with width-50
                // and height-54 removing two corners in each direction.
                HighGraphics.fillRect(g, x + 25, y + 27, width - 50, height - 54, 0x3f6a);
                break;
            case TYPE_BOX_29:
                imgDialog = imgBoxImg29;
                // Offsets follow CORNERS[58]: x+25 is the left corner width, y+28 the top height,
                // width-52 is 25+27 and height-59 is 28+31.
                HighGraphics.fillRect(g, x + 25, y + 28, width - 52, height - 59, 0xb4, 0x9589b);
                break;
            case TYPE_BOX_30:
                imgDialog = imgBoxImg30;
                // Offsets follow CORNERS[59]: x+31 and y+35 are the top-left size, width-63 is
                // 31+32 and height-67 is 35+32.
                HighGraphics.fillRect(g, x + 31, y + 35, width - 63, height - 67, 0xc7, 0x0);
                break;
            case TYPE_BOX_26:
                imgDialog = imgBoxImg26;
                // The 13 px inset equals the 13 x 13 corners of CORNERS[51].
                HighGraphics.fillRect(g, x + 13, y + 13, width - 26, height - 26, 0x85086);
                break;
            case TYPE_BOX_28:
                imgDialog = imgBoxImg28;
                // Offsets follow the 21 x 20 corners of CORNERS[53]: 21 px on the sides, 20 px at
                // top and bottom.
                HighGraphics.fillRect(g, x + 21, y + 20, width - 42, height - 40, 0xf78c2);
                break;
            case TYPE_BOX_25:
                imgDialog = imgBoxImg25;
                // Fixed offsets are needed because CORNERS[50] has zero-height top corners. x+40
                // and width-80 come from its 40 px wide bottom corners, height-31 from their 31 px
                // height, and ap is passed through.
                HighGraphics.drawFillImage(g, imgDialog, x + 40, y, width - 80, height - 31, lines[4][0], lines[4][1], lines[4][2], lines[4][3], ap);
                break;
            case TYPE_BOX_24:
                imgDialog = imgBoxImg24;
                // Starts at y because the top pieces of CORNERS[49] have zero height. x+32 and
                // height-31 follow its 32 x 31 bottom-left corner.
                HighGraphics.fillRect(g, x + 32, y, width - 60, height - 31, 0x95e2);
                break;
            case TYPE_BOX_21:
                imgDialog = imgBoxImg21;
                // The 18 px inset equals the 18 x 18 corners of CORNERS[46].
                HighGraphics.fillRect(g, x + 18, y + 18, width - 36, height - 36, 0x21619a);
                break;
            case TYPE_BOX_20:
                imgDialog = imgBoxImg20;
                // Instead of a flat fill, HighGraphics.clipGame is called on g first, then UIUtil
                // draws a shadow frame inset 26 px, the corner size of CORNERS[37]. The frame
                // pieces are drawn afterwards on the same g.
                HighGraphics.clipGame(g);
                UIUtil.drawShadowFrame(g, x + 26, y + 26, width - 52, height - 52, 0x0, 0x85);
                break;
            case TYPE_BOX_19:
                imgDialog = imgBoxImg19;
                // The 10 px inset equals the 10 x 10 corners of CORNERS[36].
                HighGraphics.fillRect(g, x + 10, y + 10, width - 20, height - 20, 0x5597d3);
                break;
            case TYPE_BOX_07:
                imgDialog = imgBoxImg07;
                // The only case that uses the alpha argument, passing it to fillRect ahead of the
                // color. The 29 px inset equals the 29 x 29 corners of CORNERS[22].
                HighGraphics.fillRect(g, x + 29, y + 29, width - 58, height - 58, alpha, 0x57bafe);
                break;
            case TYPE_BOX_MSG:
                imgDialog = imgBoxImgMsg;
                // The 24 px inset equals the 24 px corners of CORNERS[5].
                HighGraphics.fillRect(g, x + 24, y + 24, width - 48, height - 48, 0x203b);
                break;
            case TYPE_ROLE_BOX:
                imgDialog = imgBoxRole;
                // Flat fill inset 28 px from each side. imgBoxRole is private and is given an
                // image only by loadRoleBox.
                HighGraphics.fillRect(g, x + 28, y + 28, width - 56, height - 56, 0x34c2f6);
                break;
            case TYPE_LIST_BG:
                imgDialog = imgListBg;
                // The 16 px inset equals the 16 x 16 corners of CORNERS[10].
                HighGraphics.fillRect(g, x + 16, y + 16, width - 32, height - 32, 0x205f99);
                break;
            case TYPE_MESSAGEBOX_BG:
                // No interior is painted; whatever imgSociaViewBg holds at this moment supplies
                // the frame.
                imgDialog = imgSociaViewBg;
                break;
            case TYPE_NOTICE_BG:
                imgDialog = imgNoticeBg;
                break;
            case TYPE_HALLBATTLE_BG:
                imgDialog = imgHallBattleBg;
                break;
            case TYPE_HALLBATTLEROLE_BG:
                imgDialog = imgHallBattRoleBg;
                break;
            case TYPE_BOX_AS1:
                imgDialog = imgBoxImgAs1;
                // The 45 px inset equals the 45 x 45 corners of CORNERS[40].
                HighGraphics.fillRect(g, x + 45, y + 45, width - 90, height - 90, 0x39b6fe);
                break;
            case TYPE_BOX_AS2:
                imgDialog = imgBoxImgAs2;
                // The 38 px inset equals the 38 x 38 corners of CORNERS[41].
                HighGraphics.fillRect(g, x + 38, y + 38, width - 76, height - 76, 0x2e9fe7);
                break;
            case TYPE_BOX_SERVER_BG:
                imgDialog = ui_fwq_frame01;
                // The center region is written as literal numbers because LINES[68] has only four
                // entries. x+19 and y+19 are the top-left corner size, and width-37 and height-37
                // are 19+18, since the opposite corners in CORNERS[68] are 18 px.
                HighGraphics.drawFillImage(g, imgDialog, x + 19, y + 19, width - 37, height - 37, 20, 20, 20, 20);
                break;
            case TYPE_BOX_ROLESELECT:
                imgDialog = imgBoxRoleSelect;
                // Row 70 has 16 x 16 corners and a 16 x 16 center region at (17, 17).
                HighGraphics.drawFillImage(g, imgDialog, x + corners[0][2], y + corners[0][3], width - corners[0][2] - corners[1][2], height - corners[0][3] - corners[1][3], lines[4][0], lines[4][1], lines[4][2], lines[4][3]);
                break;
            case TYPE_BOX_71:
                imgDialog = imgBox71;
                // Row 71 has 12 px wide corners and a 16 x 16 center region at (14, 13).
                HighGraphics.drawFillImage(g, imgDialog, x + corners[0][2], y + corners[0][3], width - corners[0][2] - corners[1][2], height - corners[0][3] - corners[1][3], lines[4][0], lines[4][1], lines[4][2], lines[4][3]);
                break;
            // An unmatched type leaves imgDialog null and still reaches the frame draws below.
            default:
                break;

        }
        //LEFT-TOP
        HighGraphics.drawImage(g, imgDialog, x, y, corners[0][0], corners[0][1], corners[0][2], corners[0][3], Graphics.TOP | Graphics.LEFT, ap);
        //RIGHT-TOP
        HighGraphics.drawImage(g, imgDialog, x + width, y, corners[1][0], corners[1][1], corners[1][2], corners[1][3], Graphics.TOP | Graphics.RIGHT, ap);
        //LEFT-BOTTOM
        HighGraphics.drawImage(g, imgDialog, x, y + height, corners[2][0], corners[2][1], corners[2][2], corners[2][3], Graphics.BOTTOM | Graphics.LEFT, ap);
        //RIGHT-BOTTOM
        HighGraphics.drawImage(g, imgDialog, x + width, y + height, corners[3][0], corners[3][1], corners[3][2], corners[3][3], Graphics.BOTTOM | Graphics.RIGHT, ap);

        // TOP
        HighGraphics.drawFillImage(g, imgDialog, x + corners[0][2], y, width - corners[0][2] - corners[1][2], lines[0][3], lines[0][0], lines[0][1], lines[0][2], lines[0][3], ap);
        // BOTTOM
        HighGraphics.drawFillImage(g, imgDialog, x + corners[2][2], y + height - lines[1][3], width - corners[2][2] - corners[3][2], lines[1][3], lines[1][0], lines[1][1], lines[1][2], lines[1][3], ap);
        // LEFT
        HighGraphics.drawFillImage(g, imgDialog, x, y + corners[0][3], lines[2][2], height - corners[0][3] - corners[2][3], lines[2][0], lines[2][1], lines[2][2], lines[2][3], ap);
        // RIGHT
        HighGraphics.drawFillImage(g, imgDialog, x + width - lines[3][2], y + corners[1][3], lines[3][2], height - corners[1][3] - corners[3][3], lines[3][0], lines[3][1], lines[3][2], lines[3][3], ap);

    }

    /**
     * Shorthand with alpha 255 and no Paint. The 255 only affects TYPE_BOX_07, the single type
     * that reads alpha.
     */
    public void draw(Graphics g, byte type, int x, int y, int width, int height) {
        draw(g, type, x, y, width, height, 255, null);
    }

    /**
     * Recycles the role box bitmap and nulls the field; it does nothing when no bitmap is held, so
     * calling it twice is harmless.
     */
    public void destroyRoleBox() {
        if (imgBoxRole != null) {
            imgBoxRole.recycle();
            imgBoxRole = null;
        }
    }

    /**
     * Releases whatever imgSociaViewBg holds, including an image assigned from outside, since the
     * field is public.
     */
    public void destroyMessageBoxBg() {
        if (imgSociaViewBg != null) {
            imgSociaViewBg.recycle();
            imgSociaViewBg = null;
        }
    }

    /**
     * Releases the image behind TYPE_HALLBATTLE_BG; null-checked like the other destroy methods.
     */
    public void destroyHallBattle() {
        if (imgHallBattleBg != null) {
            imgHallBattleBg.recycle();
            imgHallBattleBg = null;
        }
    }

    public void destroyHallBatRole() {
        if (imgHallBattRoleBg != null) {
            imgHallBattRoleBg.recycle();
            imgHallBattRoleBg = null;
        }
    }

    /**
     * Releases TYPE_LIST_BG's image; a later loadListBg creates a new one.
     */
    public void destroyListBg() {
        if (imgListBg != null) {
            imgListBg.recycle();
            imgListBg = null;
        }
    }

    public void destroyNoticeBg() {
        if (imgNoticeBg != null) {
            imgNoticeBg.recycle();
            imgNoticeBg = null;
        }
    }

    /**
     * Releases TYPE_BOX_CHAT1's image; the field is public, so other references to the old bitmap
     * see it recycled.
     */
    public void destroyChat1() {
        if (box_chat_1 != null) {
            box_chat_1.recycle();
            box_chat_1 = null;
        }
    }

    public void destroyCalendar() {
        if (box_calendar != null) {
            box_calendar.recycle();
            box_calendar = null;
        }
    }

    /**
     * Releases only the per-instance TYPE_DIALOG2 image; the static dialog image is released by
     * destroyDialog.
     */
    public void destroyDialog2() {
        if (imgBoxDialog2 != null) {
            imgBoxDialog2.recycle();
            imgBoxDialog2 = null;

        }
    }

    /**
     * Releases the images of TYPE_BOX_MSG and TYPE_CHAT_BG together. Each half has its own null
     * check, so it works when either, both or neither is loaded, and in either order with
     * destroyBoxImgMsg.
     */
    public void destroyRoom() {
        if (imgBoxImgMsg != null) {
            imgBoxImgMsg.recycle();
            imgBoxImgMsg = null;
        }
        if (imgchatbg != null) {
            imgchatbg.recycle();
            imgchatbg = null;
        }
    }

    public void destroyBoxImg07() {
        if (imgBoxImg07 != null) {
            imgBoxImg07.recycle();
            imgBoxImg07 = null;
        }
    }

    public void destroyBoxImg19() {
        if (imgBoxImg19 != null) {
            imgBoxImg19.recycle();
            imgBoxImg19 = null;
        }
    }

    public void destroyBoxImg21() {
        if (imgBoxImg21 != null) {
            imgBoxImg21.recycle();
            imgBoxImg21 = null;
        }
    }

    public void destroyBoxImg22() {
        if (imgBoxImg22 != null) {
            imgBoxImg22.recycle();
            imgBoxImg22 = null;
        }
    }

    public void destroyBoxImg23() {
        if (imgBoxImg23 != null) {
            imgBoxImg23.recycle();
            imgBoxImg23 = null;
        }
    }

    public void destroyBoxImg24() {
        if (imgBoxImg24 != null) {
            imgBoxImg24.recycle();
            imgBoxImg24 = null;
        }
    }

    public void destroyBoxImg26() {
        if (imgBoxImg26 != null) {
            imgBoxImg26.recycle();
            imgBoxImg26 = null;
        }
    }

    public void destroyBoxImg25() {
        if (imgBoxImg25 != null) {
            imgBoxImg25.recycle();
            imgBoxImg25 = null;
        }
    }

    public void destroyBoxImg27() {
        if (imgBoxImg27 != null) {
            imgBoxImg27.recycle();
            imgBoxImg27 = null;
        }
    }

    /**
     * Releases only the message-box image; destroyRoom also frees the chat background.
     */
    public void destroyBoxImgMsg() {
        if (imgBoxImgMsg != null) {
            imgBoxImgMsg.recycle();
            imgBoxImgMsg = null;
        }
    }

    public void destroyBoxImg28() {
        if (imgBoxImg28 != null) {
            imgBoxImg28.recycle();
            imgBoxImg28 = null;
        }
    }

    public void destroyBoxImg29() {
        if (imgBoxImg29 != null) {
            imgBoxImg29.recycle();
            imgBoxImg29 = null;
        }
    }

    /**
     * Releases imgBoxImg30 but not imgBoxBlack, even though both come from the box_black drawable.
     */
    public void destroyBoxImg30() {
        if (imgBoxImg30 != null) {
            imgBoxImg30.recycle();
            imgBoxImg30 = null;
        }
    }

    public void destroyBoxImgAs() {
        if (imgBoxImgAs != null) {
            imgBoxImgAs.recycle();
            imgBoxImgAs = null;
        }
    }

    public void destroyBoxImgAs1() {
        if (imgBoxImgAs1 != null) {
            imgBoxImgAs1.recycle();
            imgBoxImgAs1 = null;
        }
    }

    public void destroyBoxImgAs2() {
        if (imgBoxImgAs2 != null) {
            imgBoxImgAs2.recycle();
            imgBoxImgAs2 = null;
        }
    }

    public void destroyBoxPop() {
        if (imgBoxPop != null) {
            imgBoxPop.recycle();
            imgBoxPop = null;
        }
    }

    public void destroyBoxPop2() {
        if (imgBoxPop2 != null) {
            imgBoxPop2.recycle();
            imgBoxPop2 = null;
        }
    }

    public void destroyBoxQ4() {
        if (imgBoxQ4 != null) {
            imgBoxQ4.recycle();
            imgBoxQ4 = null;
        }
    }

    public void destroyBoxQ5() {
        if (imgBoxQ5 != null) {
            imgBoxQ5.recycle();
            imgBoxQ5 = null;
        }
    }

    public void destroyBoxQ6() {
        if (imgBoxQ6 != null) {
            imgBoxQ6.recycle();
            imgBoxQ6 = null;
        }
    }

    /**
     * Releases TYPE_BOX_PAY's image, which loadBoxPayImg creates.
     */
    public void destoryBoxPayImg() {
        if (imgBoxPay != null) {
            imgBoxPay.recycle();
            imgBoxPay = null;
        }
    }

    public void destoryBoxActivity() {
        if (imageBoxActivity != null) {
            imageBoxActivity.recycle();
            imageBoxActivity = null;
        }
    }

    public void destroyBoxImg32() {
        if (imgBoxImg32 != null) {
            imgBoxImg32.recycle();
            imgBoxImg32 = null;
        }
    }

    public void destroyBoxImg31() {
        if (imgBoxImg31 != null) {
            imgBoxImg31.recycle();
            imgBoxImg31 = null;
        }
    }

    /**
     * The only method that releases imgBoxBlack; destroyBoxImg30 leaves it untouched.
     */
    public void destoryBoxBlack() {
        if (imgBoxBlack != null) {
            imgBoxBlack.recycle();
            imgBoxBlack = null;
        }
    }

    public void destoryPayAlpha() {
        if (imagePayAlpha != null) {
            imagePayAlpha.recycle();
            imagePayAlpha = null;
        }
    }

    public void destoryBoxPayBlue() {
        if (imagePayBlue != null) {
            imagePayBlue.recycle();
            imagePayBlue = null;
        }
    }

    public void destroyBoxQ7() {
        if (imgBoxQ7 != null) {
            imgBoxQ7.recycle();
            imgBoxQ7 = null;
        }
    }

    public void destroyBoxQ8() {
        if (imgBoxQ8 != null) {
            imgBoxQ8.recycle();
            imgBoxQ8 = null;
        }
    }

    /**
     * Releases TYPE_BOX_SERVER_BG's image, which loadBoxServerBg creates.
     */
    public void destroyBoxServerBg() {
        if (ui_fwq_frame01 != null) {
            ui_fwq_frame01.recycle();
            ui_fwq_frame01 = null;
        }
    }

    public void destroyBoxImgq1() {
        if (imgBoxImgq1 != null) {
            imgBoxImgq1.recycle();
            imgBoxImgq1 = null;
        }
    }

    public void destroyBoxImg33() {
        if (imgBoxImg33 != null) {
            imgBoxImg33.recycle();
            imgBoxImg33 = null;
        }
    }

    public void destroyBoxRoleSelect() {
        if (imgBoxRoleSelect != null) {
            imgBoxRoleSelect.recycle();
            imgBoxRoleSelect = null;
        }
    }

    public void destroyBoxImg71() {
        if (imgBox71 != null) {
            imgBox71.recycle();
            imgBox71 = null;
        }
    }

    /**
     * Releases TYPE_BOX_BAG's image; after this, draw for that type receives a null image until
     * loadBoxBag runs again.
     */
    public void destroyBoxBag() {
        if (imgBoxBag != null) {
            imgBoxBag.recycle();
            imgBoxBag = null;
        }
    }
}
