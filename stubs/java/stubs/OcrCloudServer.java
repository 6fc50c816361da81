/*
 * Serves two OCR routes on the loopback address. The ali route answers 401 for a wrong
 * Authorization header, then decodes the form body into a map. The esand route needs a bizContent
 * string in its JSON body, parses that string into the same map and returns the result as a string
 * inside bizContent. Both routes end in recognise, which checks the token and reads the Base64
 * file with ImageIO. No text is recognised: success reports only the image size, appName and
 * packageId.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * 替身：阿里云市场 OCR 接口和一砂云网关（在此无法访问），JDK 自带 HttpServer 上的本机小服务。
 * 阿里云：/ocr/verification，表单 POST，校验 Authorization: APPCODE；一砂云：/esand/ocr，JSON POST {bizContent}。
 * 它只认启动时给出的 APPCODE 和 token，解码图片，回答由请求算出的结果。
 * 启动：OcrCloudServer <端口> <APPCODE> <token>...
 */
public class OcrCloudServer {

    private final HttpServer server;
    private final String appcode;
    private final Set<String> tokens;

    public OcrCloudServer(int port, String appcode, String... tokens) throws IOException {
        this.appcode = appcode;
        this.tokens = new HashSet<>(Arrays.asList(tokens));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ocr/verification", this::ali);
        server.createContext("/esand/ocr", this::esand);
    }

    public static void main(String[] args) throws IOException {
        OcrCloudServer server = new OcrCloudServer(Integer.parseInt(args[0]), args[1], Arrays.copyOfRange(args, 2, args.length));
        server.start();
        System.out.println("-Docr.ali.url=" + server.url("/ocr/verification") + " -Docr.esand.url=" + server.url("/esand/ocr"));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void ali(HttpExchange exchange) throws IOException {
        if (!("APPCODE " + appcode).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, result("2000", "APPCODE 无效"));
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : body(exchange).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        reply(exchange, 200, recognise(params));
    }

    private void esand(HttpExchange exchange) throws IOException {
        JSONObject request;
        try {
            request = JSON.parseObject(body(exchange));
        } catch (RuntimeException e) {
            request = null;
        }
        String bizContent = request == null ? null : request.getString("bizContent");
        if (bizContent == null) {
            reply(exchange, 400, result("4000", "缺少 bizContent"));
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSON.parseObject(bizContent).forEach((key, value) -> params.put(key, value == null ? null : value.toString()));
        JSONObject response = result("0000", "ok");
        response.put("bizContent", recognise(params).toJSONString());
        reply(exchange, 200, response);
    }

    private JSONObject recognise(Map<String, String> params) {
        String token = params.get("token");
        if (!tokens.contains(token)) {
            return result("2001", "token 无效：" + token);
        }
        String file = params.get("file");
        if (file == null || file.isEmpty()) {
            return result("2002", "缺少图片");
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(file)));
        } catch (IllegalArgumentException | IOException e) {
            image = null;
        }
        if (image == null) {
            return result("2003", "图片无法解析");
        }
        return result("0000", "识别成功：" + image.getWidth() + "x" + image.getHeight()
                + "，来自 " + params.get("appName") + "(" + params.get("packageId") + ")");
    }

    private static JSONObject result(String code, String msg) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        return result;
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
