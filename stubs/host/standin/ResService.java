package standin;

import com.evrabex.net.Packet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stands in for the game server's resource download (protocol 15, 2 -> 3): every file asked for
 * is made on the spot from its store id and name. PNGs have real alpha: battle-map layer images
 * are the map's terrain (solid), bomb masks a disc or ring, other images a filled disc; .ani/.ani2
 * are one image module played in 8 actions; map (store 2) names without an extension are a map
 * descriptor, or a layer file when the name holds "_layer". Each map is "map" + its id.
 */
public class ResService implements Service {

	static final int MAP_W = 1200;
	static final int MAP_H = 600;

	/**
	 * Map 1 (the tutorial's first scene) is deeper: its guide lays the weapon at y 635 (Guide.initEnable).
	 */
	static int height(int map) {
		return map == 1 ? 760 : MAP_H;
	}

	/**
	 * The terrain of a map, without holes: map 1 flat ground from y 660, under the weapon; the others
	 * ground from y 460 and a hill (an oval 400 x 260 at 400, 340).
	 */
	static boolean solid(int map, int x, int y) {
		if (map == 1) {
			return y >= 660;
		}
		double dx = (x - 600) / 200.0;
		double dy = (y - 470) / 130.0;
		return y >= 460 || dx * dx + dy * dy <= 1;
	}

	/** The id in a map file's name: "map12_layer_solid.png" -> 12. */
	private static int mapId(String name) {
		int i = 3;
		while (i < name.length() && Character.isDigit(name.charAt(i))) {
			i++;
		}
		return name.startsWith("map") && i > 3 ? Integer.parseInt(name.substring(3, i)) : 0;
	}

	@Override
	public void handle(Session s, Packet req) {
		if ((req.getType() & 0xFF) != 2) {
			GameServer.log("res: unknown sub " + (req.getType() & 0xFF));
			return;
		}
		req.decodeByte();
		byte n = req.decodeByte();
		Packet p = GameServer.packet(15, 3, req.getOption(), 0);
		p.enter(n);
		for (int i = 0; i < n; i++) {
			byte id = req.decodeByte();
			byte[] file = file(id, req.decodeString());
			p.enter(file.length);
			p.enter(file);
		}
		s.send(p);
	}

	static byte[] file(int id, String name) {
		try {
			if (name.endsWith(".png")) {
				return png(id, name);
			}
			if (name.endsWith(".ani") || name.endsWith(".ani2")) {
				return animi(name.endsWith(".ani2"));
			}
			if (id == 2) {
				return name.contains("_layer") ? layer(name) : map(name);
			}
		} catch (IOException e) {
			GameServer.log("res: " + name + ": " + e);
		}
		GameServer.log("res: no file for " + id + "/" + name);
		return new byte[0];
	}

	private static byte[] png(int id, String name) throws IOException {
		BufferedImage img;
		Color c = new Color(0x40 + (name.hashCode() & 0x7F), 0x60 + (name.hashCode() >> 8 & 0x7F), 0xA0);
		int map = mapId(name);
		if (id == 2 && name.contains("_bg")) {
			img = new BufferedImage(MAP_W, height(map), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setPaint(new java.awt.GradientPaint(0, 0, new Color(0x6FA8DC), 0, height(map), new Color(0xDDEEFF)));
			g.fillRect(0, 0, MAP_W, height(map));
			g.dispose();
		} else if (id == 2) {
			// the terrain, grass on its top 20 px; the sky stays transparent
			img = new BufferedImage(MAP_W, height(map), BufferedImage.TYPE_INT_ARGB);
			for (int y = 0; y < height(map); y++) {
				for (int x = 0; x < MAP_W; x++) {
					if (solid(map, x, y)) {
						img.setRGB(x, y, solid(map, x, y - 20) ? 0xFF8B5A2B : 0xFF6B8E23);
					}
				}
			}
		} else {
			int size = id == 7 || id == 10 ? 100 : id == 15 ? 60 : 48;
			// a limited-time activity's picture (store 17) fills its page, over the page's loading text
			img = new BufferedImage(id == 17 ? 600 : size, id == 17 ? 340 : size, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setColor(id == 15 ? new Color(0x4A3020) : c);
			g.fillOval(0, 0, img.getWidth(), img.getHeight());
			if (name.contains("_vein")) {
				g.setComposite(java.awt.AlphaComposite.Clear);
				g.fillOval(size / 5, size / 5, size * 3 / 5, size * 3 / 5);
			} else if (id != 15) {
				g.setColor(Color.WHITE);
				g.drawString(name.substring(0, Math.min(3, name.length())), img.getWidth() / 4, img.getHeight() / 2 + 5);
			}
			g.dispose();
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	/**
	 * AnimiInfo(2): 1 image, 1 module of 48x48 centred on the feet, 1 frame, 8 actions of 8 frames.
	 */
	private static byte[] animi(boolean two) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bos);
		d.writeByte(1);
		d.writeShort(1);
		d.writeByte(0);
		d.writeShort(0);
		d.writeShort(0);
		d.writeShort(48);
		d.writeShort(48);
		d.writeShort(1);
		d.writeShort(1);
		d.writeShort(0);
		d.writeShort(-24);
		d.writeShort(-48);
		d.writeShort(0);
		if (two) {
			d.writeShort(10);
			d.writeShort(10);
			d.writeShort(0);
		}
		d.writeShort(8);
		for (int a = 0; a < 8; a++) {
			d.writeShort(8);
			for (int f = 0; f < 8; f++) {
				d.writeShort(0);
			}
		}
		return bos.toByteArray();
	}

	/**
	 * Map descriptor (MapDesc.read): a background layer and a solid layer.
	 */
	private static byte[] map(String name) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bos);
		d.writeUTF(name);
		d.writeShort(MAP_W);
		d.writeShort(height(mapId(name)));
		d.writeByte(2);
		String[] layers = { name + "_layer_bg", name + "_layer_solid" };
		for (int i = 0; i < 2; i++) {
			d.writeUTF(layers[i]);
			d.writeShort(i == 0 ? 5 : 10);
			d.writeShort(10);
			d.writeShort(0);
			d.writeBoolean(false);
			d.writeByte(i);
		}
		return bos.toByteArray();
	}

	/**
	 * Layer file (Layer.read): one image, one module over all of it, one widget at 0,0.
	 */
	private static byte[] layer(String name) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bos);
		d.writeShort(MAP_W);
		d.writeShort(height(mapId(name)));
		d.writeByte(1);
		d.writeUTF(name + ".png");
		d.writeShort(1);
		d.writeByte(0);
		d.writeShort(0);
		d.writeShort(0);
		d.writeShort(MAP_W);
		d.writeShort(height(mapId(name)));
		d.writeShort(1);
		d.writeShort(0);
		d.writeShort(0);
		d.writeByte(10);
		d.writeShort(0);
		d.writeShort(0);
		d.writeShort(0);
		return bos.toByteArray();
	}
}
