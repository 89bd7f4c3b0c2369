/*
 * Stand-in for the app's own server: the web pages and pictures its replies point at (agreement
 * and help pages, service and news pages, the share page, the pay page, logos and uploaded photos).
 * The pay page is billing: it only shows the order as unpaid.
 */
package standin.appserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class Pages {

	/** A page or picture for the path, or null when there is none. */
	@SuppressWarnings("unchecked")
	static Object serve(AppServer.Call c) throws Exception {
		String path = c.path;
		String name = path.substring(path.lastIndexOf('/') + 1);
		String stem = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
		if (path.startsWith("/page/service_")) {
			Map<String, Object> s = Db.find(Db.list("service_types"), "id", Db.lng(stem.substring(8)));
			return s == null ? null : html((String) s.get("goods_name"),
					s.get("content") + "<br/>价格：￥" + s.get("goods_price") + "，工时费：￥" + s.get("ship_price"));
		}
		if (path.startsWith("/page/")) {
			List<String> p = (List<String>) ((Map<String, Object>) Db.data.get("pages")).get(stem);
			return p == null ? null : html(p.get(0), p.get(1));
		}
		if (path.startsWith("/news/")) {
			Map<String, Object> n = Db.find(Db.list("news"), "id", Db.lng(stem));
			return n == null ? null : html((String) n.get("title"), n.get("time") + "<br/>" + n.get("content"));
		}
		if (path.startsWith("/share/")) {
			Map<String, Object> o = Db.find(Db.orders, "id", Db.lng(stem));
			return o == null ? null : html("订单分享", "我在优车码完成了" + o.get("goods_name") + "，推荐给你！");
		}
		if (path.equals("/pay/page.html")) {
			Map<String, Object> o = Db.find(Db.orders, "order_id", c.s("orderId"));
			if (o == null) {
				return html("支付", "订单不存在");
			}
			return html("支付", "订单号：" + o.get("order_id") + "<br/>应付金额：￥" + o.get("rmb_pay_fee")
					+ "<br/>支付方式：" + c.s("type") + "<br/>状态：未支付（支付通道未开通）");
		}
		if (path.startsWith("/img/") && name.endsWith(".png")) {
			BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
			Color color = new Color(0x406080 | (stem.hashCode() & 0x7f7f7f));
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 120; x++) {
					img.setRGB(x, y, (x < 4 || y < 4 || x > 115 || y > 75) ? 0xffffff : color.getRGB());
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return new AppServer.Reply(out.toByteArray(), "image/png");
		}
		if (path.startsWith("/upload/")) {
			byte[] b = Db.uploads.get(Db.lng(stem));
			return b == null ? null : new AppServer.Reply(b, "image/jpeg");
		}
		return null;
	}

	static AppServer.Reply html(String title, String body) {
		String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head>"
				+ "<body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
		return new AppServer.Reply(s.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
	}
}
