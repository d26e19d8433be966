// Stand-in for the cloud recognition service: the /oauth/2.0/token path and the /rest/2.0/ recognizers that manage.SDKManager calls.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The token path issues random tokens and remembers them; every /rest/2.0/ call checks its
 * access_token, decodes its base64 image, and answers from the image itself: zxing for codes,
 * tesseract for text, the border colour for the cut-out, the pixel colours for the classifiers.
 * Every reply is HTTP 200 with a JSON body; failures carry error_code and error_msg.
 */
public final class Recognition {

    private static final Set<String> TOKENS = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String REST = "/rest/2.0/";
    private static final String CJK = "\\u2E80-\\u9FFF\\uF900-\\uFAFF\\uFF00-\\uFFEF";
    private static final Pattern CJK_GAP = Pattern.compile("(?<=[" + CJK + "])\\s+(?=[" + CJK + "])");
    private static final Pattern DIGIT_GROUPS = Pattern.compile("\\d+(?: +\\d+)*");
    private static final Pattern MONTH_YEAR = Pattern.compile("(\\d{2})\\s*/\\s*(\\d{2})");
    private static final Pattern AMOUNT = Pattern.compile("\\d[\\d,]*(?:\\.\\d+)?");
    private static final String[] PALETTE_NAMES = {"红", "橙", "黄", "绿", "青", "蓝", "紫", "白", "灰", "黑"};
    private static final int[][] PALETTE = {{220, 40, 40}, {240, 140, 30}, {240, 220, 40}, {40, 170, 60},
            {30, 190, 190}, {40, 80, 210}, {140, 60, 180}, {245, 245, 245}, {128, 128, 128}, {20, 20, 20}};
    private static volatile String ocrLanguages;

    private Recognition() {
    }

    /** Adds the token context and the recognizer context to the stand-in's server. */
    public static void register(HttpServer server, final String baseUrl) {
        server.createContext("/oauth/2.0/token", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Map<String, String> params = AppServer.parseForm(exchange.getRequestURI().getRawQuery());
                    params.putAll(AppServer.parseForm(new String(ObjectStore.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                    send(exchange, token(params));
                } catch (Exception e) {
                    send(exchange, error(282000, "internal error"));
                }
            }
        });
        server.createContext(REST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    send(exchange, recognize(exchange, baseUrl));
                } catch (Exception e) {
                    send(exchange, error(282000, "internal error: " + e));
                }
            }
        });
    }

    private static Map<String, Object> token(Map<String, String> params) {
        // Any non-blank client_id and client_secret get a token here, and grant_type is never
        // read; the real token endpoint issues a token only for a registered id and secret pair
        // under the client_credentials grant.
        if (isBlank(params.get("client_id")) || isBlank(params.get("client_secret"))) {
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            reply.put("error", "invalid_client");
            reply.put("error_description", "unknown client id");
            return reply;
        }
        String token = "24." + randomHex(16) + ".2592000." + (System.currentTimeMillis() / 1000);
        TOKENS.add(token);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("access_token", token);
        reply.put("expires_in", 2592000);
        return reply;
    }

    private static Map<String, Object> recognize(HttpExchange exchange, String baseUrl) throws IOException {
        Map<String, String> query = AppServer.parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = AppServer.parseForm(new String(ObjectStore.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String token = query.containsKey("access_token") ? query.get("access_token") : form.get("access_token");
        if (token == null || !TOKENS.contains(token)) {
            return error(110, "Access token invalid or no longer valid");
        }
        String api = exchange.getRequestURI().getPath().substring(REST.length());
        byte[] bytes;
        if (form.containsKey("image")) {
            try {
                bytes = Base64.getMimeDecoder().decode(form.get("image").replace(' ', '+'));
            } catch (IllegalArgumentException e) {
                return error(216201, "image format error");
            }
        } else if (form.containsKey("url")) {
            bytes = download(form.get("url"));
            if (bytes == null) {
                return error(282112, "url download timeout");
            }
        } else {
            return error(216101, "not enough param");
        }
        BufferedImage image = readImage(bytes);
        if (image == null) {
            return error(216201, "image format error");
        }
        if ("ocr/v1/qrcode".equals(api)) {
            return qrcode(image);
        } else if ("image-classify/v1/body_seg".equals(api)) {
            return bodySeg(image);
        } else if ("image-classify/v1/plant".equals(api) || "image-classify/v1/animal".equals(api)
                || "image-classify/v2/advanced_general".equals(api)) {
            return classify(api, image, baseUrl);
        }
        String[] ocrApis = {"ocr/v1/accurate_basic", "ocr/v1/handwriting", "ocr/v1/bankcard", "ocr/v1/idcard",
                "ocr/v1/driving_license", "ocr/v1/vehicle_license", "ocr/v1/vat_invoice"};
        if (!Arrays.asList(ocrApis).contains(api)) {
            return error(3, "Unsupported openapi method");
        }
        String side = form.get("id_card_side");
        if ("ocr/v1/idcard".equals(api) && !"front".equals(side) && !"back".equals(side)) {
            return error(216100, "invalid param: id_card_side");
        }
        List<String> lines;
        try {
            lines = ocr(image);
        } catch (IOException e) {
            return error(282000, "internal error: text recognition unavailable (" + e.getMessage() + ")");
        }
        if ("ocr/v1/bankcard".equals(api)) {
            return bankcard(lines);
        } else if ("ocr/v1/idcard".equals(api)) {
            return "front".equals(side) ? idcardFront(lines) : idcardBack(lines);
        } else if ("ocr/v1/driving_license".equals(api)) {
            return wordsResult(fields(lines, "姓名", "性别", "国籍", "住址", "出生日期", "初次领证日期", "准驾车型", "有效期限"));
        } else if ("ocr/v1/vehicle_license".equals(api)) {
            return wordsResult(fields(lines, "所有人", "车辆识别代号", "住址", "发证日期", "品牌型号", "车辆类型",
                    "使用性质", "发动机号码", "号牌号码", "注册日期"));
        } else if ("ocr/v1/vat_invoice".equals(api)) {
            return invoice(lines);
        }
        List<Map<String, Object>> words = new ArrayList<Map<String, Object>>();
        for (String line : lines) {
            words.add(single("words", line));
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("log_id", RANDOM.nextInt(Integer.MAX_VALUE));
        reply.put("words_result", words);
        reply.put("words_result_num", words.size());
        return reply;
    }

    // ---- codes ----

    private static Map<String, Object> qrcode(BufferedImage image) {
        Result[] found = decodeCodes(image);
        if (found.length == 0) {
            int pad = Math.max(image.getWidth(), image.getHeight()) / 8 + 8;
            BufferedImage padded = new BufferedImage(image.getWidth() + 2 * pad, image.getHeight() + 2 * pad,
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g = padded.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, padded.getWidth(), padded.getHeight());
            g.drawImage(image, pad, pad, null);
            g.dispose();
            found = decodeCodes(padded);
        }
        if (found.length == 0) {
            // An error reply takes the app to its error path; an empty list would open a blank result.
            return error(282102, "target detect error: no code found in the image");
        }
        List<Map<String, Object>> codes = new ArrayList<Map<String, Object>>();
        for (Result result : found) {
            Map<String, Object> code = new LinkedHashMap<String, Object>();
            code.put("type", result.getBarcodeFormat().toString());
            code.put("text", Collections.singletonList(result.getText()));
            codes.add(code);
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("log_id", RANDOM.nextInt(Integer.MAX_VALUE));
        reply.put("codes_result", codes);
        reply.put("codes_result_num", codes.size());
        return reply;
    }

    private static Result[] decodeCodes(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints);
        } catch (NotFoundException e) {
            return new Result[0];
        }
    }

    // ---- text ----

    /** Runs tesseract on the image and returns its non-blank lines, spaces between CJK characters removed. */
    private static List<String> ocr(BufferedImage image) throws IOException {
        File input = File.createTempFile("standin-ocr", ".png");
        File errors = File.createTempFile("standin-ocr", ".err");
        try {
            // a small picture is doubled: tesseract reads better with larger glyphs
            int scale = Math.max(image.getWidth(), image.getHeight()) < 600 ? 2 : 1;
            BufferedImage scaled = image;
            if (scale > 1) {
                scaled = new BufferedImage(image.getWidth() * scale, image.getHeight() * scale, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = scaled.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
                g.dispose();
            }
            ImageIO.write(scaled, "png", input);
            String text = run(errors, "tesseract", input.getAbsolutePath(), "stdout", "-l", languages(errors));
            List<String> lines = new ArrayList<String>();
            for (String line : text.split("\\r?\\n")) {
                String tidy = CJK_GAP.matcher(line.replace('\u3000', ' ')).replaceAll("").trim();
                if (!tidy.isEmpty()) {
                    lines.add(tidy);
                }
            }
            return lines;
        } finally {
            input.delete();
            errors.delete();
        }
    }

    /**
     * chi_sim alone when installed: on mixed documents it reads the Chinese labels and the Latin
     * letters and digits better than chi_sim+eng, which lets the eng model take over short words.
     */
    private static String languages(File errors) throws IOException {
        if (ocrLanguages == null) {
            List<String> installed = Arrays.asList(run(errors, "tesseract", "--list-langs").split("\\s+"));
            if (installed.contains("chi_sim")) {
                ocrLanguages = "chi_sim";
            } else if (installed.contains("eng")) {
                ocrLanguages = "eng";
            } else {
                throw new IOException("tesseract has neither chi_sim nor eng");
            }
        }
        return ocrLanguages;
    }

    private static String run(File errors, String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectError(errors).start();
        byte[] out = ObjectStore.readAll(process.getInputStream());
        try {
            if (!process.waitFor(120, TimeUnit.SECONDS)) {
                process.destroy();
                throw new IOException("tesseract timed out");
            }
        } catch (InterruptedException e) {
            process.destroy();
            throw new IOException(e);
        }
        if (process.exitValue() != 0) {
            throw new IOException("tesseract exit " + process.exitValue());
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    /** A line without whitespace, full-width colons and brackets made plain, for label matching. */
    private static String compact(String line) {
        return line.replaceAll("\\s+", "").replace('：', ':').replace('（', '(').replace('）', ')')
                .replace("地址、电话", "地址电话");
    }

    /**
     * For each label, the text after its first occurrence on a line, up to the next label on that
     * line; "" when no line carries the label.
     */
    private static Map<String, String> fields(List<String> lines, String... labels) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String label : labels) {
            values.put(label, "");
        }
        for (String line : lines) {
            String text = compact(line);
            List<int[]> hits = new ArrayList<int[]>();
            for (int i = 0; i < labels.length; i++) {
                int at = text.indexOf(labels[i]);
                if (at >= 0) {
                    hits.add(new int[]{at, at + labels[i].length(), i});
                }
            }
            Collections.sort(hits, (a, b) -> a[0] != b[0] ? a[0] - b[0] : b[1] - a[1]);
            int end = -1;
            for (int h = 0; h < hits.size(); h++) {
                int[] hit = hits.get(h);
                if (hit[0] < end) {
                    continue; // a label inside a longer one
                }
                end = hit[1];
                int next = text.length();
                for (int k = h + 1; k < hits.size(); k++) {
                    if (hits.get(k)[0] >= hit[1]) {
                        next = hits.get(k)[0];
                        break;
                    }
                }
                String value = text.substring(hit[1], next).replaceAll("^[:;,.|、，；。]+|[:;,|、，；]+$", "");
                if (values.get(labels[hit[2]]).isEmpty()) {
                    values.put(labels[hit[2]], value);
                }
            }
        }
        return values;
    }

    /** A field the image gives no text for is left out of the reply. */
    private static Map<String, Object> wordsResult(Map<String, String> values) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                result.put(entry.getKey(), single("words", entry.getValue()));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("log_id", RANDOM.nextInt(Integer.MAX_VALUE));
        reply.put("words_result", result);
        reply.put("words_result_num", result.size());
        return reply;
    }

    private static Map<String, Object> bankcard(List<String> lines) {
        String number = "";
        String valid = "";
        StringBuilder all = new StringBuilder();
        for (String line : lines) {
            all.append(compact(line));
            Matcher digits = DIGIT_GROUPS.matcher(line);
            while (digits.find()) {
                String run = digits.group().replaceAll(" +", " ");
                if (run.replace(" ", "").length() > number.replace(" ", "").length()) {
                    number = run;
                }
            }
            Matcher date = MONTH_YEAR.matcher(line);
            if (valid.isEmpty() && date.find()) {
                valid = date.group(1) + "/" + date.group(2);
            }
        }
        if (number.replace(" ", "").length() < 8) {
            number = "";
        }
        String text = all.toString();
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("bank_card_number", number);
        result.put("valid_date", valid);
        result.put("bank_card_type", text.contains("借记卡") ? 1 : text.contains("信用卡") ? 2 : 0);
        String bank = "";
        int at = text.indexOf("银行");
        if (at >= 0) {
            int start = at;
            while (start > 0 && String.valueOf(text.charAt(start - 1)).matches("[\\u4E00-\\u9FFF]")) {
                start--;
            }
            bank = text.substring(start, at) + "银行";
        }
        result.put("bank_name", bank);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("log_id", RANDOM.nextInt(Integer.MAX_VALUE));
        reply.put("result", result);
        return reply;
    }

    private static Map<String, Object> idcardFront(List<String> lines) {
        Map<String, Object> reply = wordsResult(fields(lines, "姓名", "性别", "民族", "出生", "住址", "公民身份号码"));
        // image_status is always normal here, whatever the picture shows, while the service
        // reports other states for a card photographed on the wrong side, a blurred shot or an
        // image that is no identity card.
        reply.put("image_status", "normal");
        return reply;
    }

    private static Map<String, Object> idcardBack(List<String> lines) {
        Map<String, String> found = fields(lines, "签发机关", "有效期限");
        String[] period = found.get("有效期限").split("[-—–~～至一]+", 2);
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("签发机关", found.get("签发机关"));
        values.put("签发日期", period[0]);
        values.put("失效日期", period.length > 1 ? period[1] : "");
        Map<String, Object> reply = wordsResult(values);
        reply.put("image_status", "normal");
        return reply;
    }

    private static Map<String, Object> invoice(List<String> lines) {
        Map<String, String> top = fields(lines, "发票代码", "发票号码", "机器编号", "校验码", "开票日期", "密码区",
                "备注", "收款人", "复核", "开票人");
        // The purchaser block comes first; the seller block starts at the 销售方 mark, or else at
        // the second line that names a 名称.
        List<Integer> nameLines = new ArrayList<Integer>();
        int mark = -1;
        for (int i = 0; i < lines.size(); i++) {
            String text = compact(lines.get(i));
            if (text.contains("名称")) {
                nameLines.add(i);
            }
            if (mark < 0 && (text.contains("销售方") || text.contains("销货单位"))) {
                mark = i;
            }
        }
        int sellerStart = lines.size();
        if (mark >= 0 && !nameLines.isEmpty() && nameLines.get(nameLines.size() - 1) >= mark) {
            sellerStart = mark;
        } else if (nameLines.size() >= 2) {
            sellerStart = nameLines.get(1);
        }
        String[] party = {"名称", "纳税人识别号", "地址电话", "开户行及账号"};
        Map<String, String> buyer = fields(lines.subList(0, sellerStart), party);
        Map<String, String> seller = fields(lines.subList(sellerStart, lines.size()), party);

        String typeOrg = "";
        String total = "";
        String tax = "";
        String words = "";
        String figures = "";
        for (String line : lines) {
            String text = compact(line);
            if (typeOrg.isEmpty() && text.contains("发票") && (text.contains("增值税") || text.contains("专用")
                    || text.contains("普通")) && !text.contains("代码") && !text.contains("号码")) {
                typeOrg = text;
            }
            // amounts are read from the line with its spaces, which keep "100.00 13.00" apart
            int sum = line.indexOf("合计");
            if (total.isEmpty() && sum >= 0 && !text.contains("价税") && !text.contains("大写")) {
                Matcher amounts = AMOUNT.matcher(line.substring(sum + 2));
                if (amounts.find()) {
                    total = amounts.group().replace(",", "");
                    tax = amounts.find() ? amounts.group().replace(",", "") : "";
                }
            }
            int upper = text.indexOf("大写");
            if (words.isEmpty() && upper >= 0) {
                int lower = text.indexOf("小写", upper);
                words = text.substring(upper + 2, lower > upper ? lower : text.length())
                        .replaceAll("^[):(ⓧ⊗×]+|[(:]+$", "");
            }
            int lower = line.indexOf("小写");
            if (figures.isEmpty() && lower >= 0) {
                Matcher amount = AMOUNT.matcher(line.substring(lower + 2));
                figures = amount.find() ? amount.group().replace(",", "") : "";
            }
        }
        String type = "";
        if (typeOrg.contains("电子") && typeOrg.contains("普通")) {
            type = "电子普通发票";
        } else if (typeOrg.contains("专用")) {
            type = "专用发票";
        } else if (typeOrg.contains("普通")) {
            type = "普通发票";
        }
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("InvoiceType", type);
        result.put("InvoiceTypeOrg", typeOrg);
        result.put("InvoiceCode", top.get("发票代码"));
        result.put("InvoiceNum", top.get("发票号码"));
        result.put("MachineCode", top.get("机器编号"));
        result.put("CheckCode", top.get("校验码"));
        result.put("InvoiceDate", top.get("开票日期"));
        result.put("PurchaserName", buyer.get("名称"));
        result.put("PurchaserRegisterNum", buyer.get("纳税人识别号"));
        result.put("PurchaserAddress", buyer.get("地址电话"));
        result.put("PurchaserBank", buyer.get("开户行及账号"));
        result.put("Password", top.get("密码区"));
        result.put("SellerName", seller.get("名称"));
        result.put("SellerRegisterNum", seller.get("纳税人识别号"));
        result.put("SellerAddress", seller.get("地址电话"));
        result.put("SellerBank", seller.get("开户行及账号"));
        result.put("Remarks", top.get("备注"));
        result.put("TotalAmount", total);
        result.put("TotalTax", tax);
        // One commodity row for the tax the 合计 line gives; none when it gives no tax.
        Map<String, Object> taxRow = new LinkedHashMap<String, Object>();
        taxRow.put("row", "1");
        taxRow.put("word", tax);
        result.put("CommodityTax", tax.isEmpty() ? Collections.emptyList() : Collections.singletonList(taxRow));
        result.put("AmountInWords", words);
        result.put("AmountInFiguers", figures);
        result.put("Payee", top.get("收款人"));
        result.put("Checker", top.get("复核"));
        result.put("NoteDrawer", top.get("开票人"));
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("log_id", RANDOM.nextInt(Integer.MAX_VALUE));
        reply.put("words_result_num", result.size());
        reply.put("words_result", result);
        return reply;
    }

    // ---- pixels ----

    /** Pixels far from the average border colour stay; the rest turn transparent. */
    private static Map<String, Object> bodySeg(BufferedImage image) throws IOException {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] px = image.getRGB(0, 0, w, h, null, 0, w);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (y == 0 || y == h - 1 || x == 0 || x == w - 1) {
                    int c = px[y * w + x];
                    r += (c >> 16) & 255;
                    g += (c >> 8) & 255;
                    b += c & 255;
                    n++;
                }
            }
        }
        int[] border = {(int) (r / n), (int) (g / n), (int) (b / n)};
        double spread = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (y == 0 || y == h - 1 || x == 0 || x == w - 1) {
                    spread += distance2(px[y * w + x], border);
                }
            }
        }
        double threshold = Math.max(48, 2.5 * Math.sqrt(spread / n));
        BufferedImage cut = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                if (distance2(c, border) > threshold * threshold) {
                    cut.setRGB(x, y, 0xFF000000 | (c & 0xFFFFFF));
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return error(282102, "target detect error: no foreground found in the image");
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(cut, "png", png);
        Map<String, Object> box = new LinkedHashMap<String, Object>();
        box.put("left", left);
        box.put("top", top);
        box.put("width", right - left + 1);
        box.put("height", bottom - top + 1);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("log_id", RANDOM.nextInt(Integer.MAX_VALUE));
        reply.put("foreground", Base64.getEncoder().encodeToString(png.toByteArray()));
        // Always one person, boxed around every pixel that differs from the border colour; the
        // service counts and boxes the people it detects, so two people or a non-person object
        // still give one box here.
        reply.put("person_num", 1);
        reply.put("person_info", Collections.singletonList(box));
        return reply;
    }

    /** No classifier here: the name and description state the dominant palette colour and the size. */
    private static Map<String, Object> classify(String api, BufferedImage image, String baseUrl) throws IOException {
        int w = image.getWidth();
        int h = image.getHeight();
        int step = Math.max(1, (int) Math.sqrt((double) w * h / 250000));
        int[] counts = new int[PALETTE.length];
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                int c = image.getRGB(x, y);
                int best = 0;
                for (int i = 1; i < PALETTE.length; i++) {
                    if (distance2(c, PALETTE[i]) < distance2(c, PALETTE[best])) {
                        best = i;
                    }
                }
                counts[best]++;
            }
        }
        int dominant = 0;
        for (int i = 1; i < counts.length; i++) {
            if (counts[i] > counts[dominant]) {
                dominant = i;
            }
        }
        String colour = PALETTE_NAMES[dominant] + "色";
        String name = colour + "图像";
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        String key = randomHex(12) + ".jpg";
        StandInServer.start().putObject("baike", key, jpeg.toByteArray(), "image/jpeg");
        Map<String, Object> baike = new LinkedHashMap<String, Object>();
        baike.put("description", "主色为" + colour + ",尺寸 " + w + "×" + h + " 像素");
        baike.put("image_url", baseUrl + "/oss/baike/" + key);
        Map<String, Object> guess = new LinkedHashMap<String, Object>();
        // The fixed score of 0.9 and the colour-based name say nothing about what the picture
        // shows, and baike_info's image_url points at the uploaded picture just stored under the
        // baike bucket, not at encyclopedia content as the service's does.
        boolean general = api.endsWith("advanced_general");
        if (general) {
            guess.put("keyword", name);
            guess.put("root", "图像-" + colour);
            guess.put("score", 0.9);
        } else {
            guess.put("name", name);
            guess.put("score", "0.9");
        }
        guess.put("baike_info", baike);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("log_id", RANDOM.nextInt(Integer.MAX_VALUE));
        reply.put("result", Collections.singletonList(guess));
        if (general) {
            reply.put("result_num", 1);
        }
        return reply;
    }

    private static double distance2(int c, int[] rgb) {
        double dr = ((c >> 16) & 255) - rgb[0];
        double dg = ((c >> 8) & 255) - rgb[1];
        double db = (c & 255) - rgb[2];
        return dr * dr + dg * dg + db * db;
    }

    /** The picture flattened onto white as RGB, or null when the bytes are no image ImageIO reads. */
    private static BufferedImage readImage(byte[] bytes) {
        try {
            BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes));
            if (read == null || read.getWidth() <= 0 || read.getHeight() <= 0) {
                return null;
            }
            BufferedImage rgb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
            g.drawImage(read, 0, 0, null);
            g.dispose();
            return rgb;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- plumbing ----

    private static byte[] download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                return connection.getResponseCode() == 200 ? ObjectStore.readAll(connection.getInputStream()) : null;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("log_id", RANDOM.nextInt(Integer.MAX_VALUE));
        reply.put("error_code", code);
        reply.put("error_msg", message);
        return reply;
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    private static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        StringBuilder hex = new StringBuilder();
        for (byte b : random) {
            hex.append(String.format("%02x", b & 255));
        }
        return hex.toString();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
