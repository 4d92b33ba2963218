/*
 * Checks the backend's pricing and payment-signing rules through its API directly, plus one screen
 * that looks up an order. book places orders with the member's token and a fixed start time. Their
 * serial numbers then go to the order detail, Alipay sign and WeChat prepay calls. The WeChat
 * signature is computed again here from the merchant key in the backend's catalog resource and
 * compared with the server's.
 */
package com.cynolia.mone;

import com.cynolia.http.Constants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import backend.Server;

import static org.junit.Assert.assertEquals;

public class PaymentRulesTest extends ServiceTest {

    private String book(String api, String... kv) throws Exception {
        // Leaves four slots in front for the token and start-date pairs, then copies the caller's
        // pairs after them; given four strings, the array holds eight.
        String[] all = new String[kv.length + 4];
        System.arraycopy(kv, 0, all, 4, kv.length);
        all[0] = "token";
        all[1] = token;
        all[2] = "startdate";
        all[3] = "2030-03-04 10:00";
        return call(api, all).get("serialnumber").getAsString();
    }

    @Test
    public void anInspectionIsPricedByItsBookingMode() throws Exception {
        JsonObject prices = call("getnjprice", "shopid", "1");
        assertEquals("150.00", prices.get("personallyprice").getAsString());
        assertEquals("260.00", prices.get("replaceprice").getAsString());
        // Type 1 takes shop 1's personal price and type 2 its replacement price, the two figures
        // getnjprice gave.
        JsonObject inPerson = order(book("submitnjorder", "shopid", "1", "type", "1", "carid", car.getId()));
        assertEquals("150.00", inPerson.get("orderprice").getAsString());
        assertEquals("本人办理", inPerson.get("njtype").getAsString());
        JsonObject onMyBehalf = order(book("submitnjorder", "shopid", "1", "type", "2", "carid", car.getId()));
        assertEquals("260.00", onMyBehalf.get("orderprice").getAsString());
        assertEquals("代办", onMyBehalf.get("njtype").getAsString());
        // Called without book because the call fails: the answer has no serialnumber to read, only
        // res 0 and a message.
        JsonObject none = call("submitnjorder", "token", token, "shopid", "1", "type", "-1", "carid", car.getId(),
                "startdate", "2030-03-04 10:00");
        assertEquals(0, none.get("res").getAsInt());
        assertEquals("请选择办理方式", none.get("msg").getAsString());
    }

    @Test
    public void theSignedOrdersCarryTheOrdersNumberAndAmount() throws Exception {
        // Each entry is the expected amount and an order's serial: an inspection at shop 3 of type
        // 2, and an order at shop 11 in category 102.
        for (String[] o : new String[][]{{"280.00", book("submitnjorder", "shopid", "3", "type", "2", "carid", car.getId())},
                {"599.00", book("submityhorder", "shopid", "11", "cateid", "102")}}) {
            Map<String, String> alipay = new HashMap<>();
            for (String pair : call("getalipaysign", "token", token, "serialnumber", o[1]).get("sign").getAsString().split("&")) {
                // Each pair is split at its first '=' and its value is URL-decoded, so an '='
                // inside a value is kept.
                alipay.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
            }
            JsonObject biz = JsonParser.parseString(alipay.get("biz_content")).getAsJsonObject();
            assertEquals(o[1], biz.get("out_trade_no").getAsString());
            assertEquals(o[0], biz.get("total_amount").getAsString());
            assertEquals("alipay.trade.app.pay", alipay.get("method"));
            assertEquals("RSA2", alipay.get("sign_type"));
            // An RSA signature is as long as its key's modulus, so 256 bytes means a 2048-bit key.
            assertEquals(256, Base64.getDecoder().decode(alipay.get("sign")).length);

            // WeChat: the sign is the MD5 of the sorted fields and the merchant key.
            JsonObject wx = call("getprepayid", "token", token, "serialnumber", o[1]);
            // TreeMap keeps the six fields sorted by key, the order in which they are joined.
            Map<String, String> fields = new TreeMap<>();
            for (String k : new String[]{"appid", "partnerid", "prepayid", "noncestr", "timestamp", "package"}) {
                fields.put(k, wx.get(k).getAsString());
            }
            StringBuilder content = new StringBuilder();
            // Each pair ends with '&', so the key pair follows the last field directly.
            fields.forEach((k, v) -> content.append(k).append('=').append(v).append('&'));
            content.append("key=").append(catalog().getAsJsonObject("wechat").get("key").getAsString());
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8))) {
                // Two uppercase hex digits per byte, so MD5's 16 bytes give 32 characters.
                md5.append(String.format("%02X", b));
            }
            assertEquals(md5.toString(), wx.get("sign").getAsString());
        }
        // A repair order at shop 21 has nothing to pay online, so the Alipay sign call turns it
        // down.
        String repair = book("submitwxorder", "shopid", "21");
        assertEquals("该订单无需在线支付", call("getalipaysign", "token", token, "serialnumber", repair).get("msg").getAsString());
    }

    @Test
    public void anUnknownSerialNumberIsNoOrder() throws Exception {
        String mine = book("submityhorder", "shopid", "12", "cateid", "201");
        // Keeps the serial's prefix and replaces its last four characters with 9999.
        String unknown = mine.substring(0, mine.length() - 4) + "9999";
        for (String api : new String[]{"orderdetail", "getalipaysign", "getprepayid"}) {
            JsonObject answer = call(api, "token", token, "serialnumber", unknown);
            assertEquals(0, answer.get("res").getAsInt());
            assertEquals("订单不存在", answer.get("msg").getAsString());
        }
        // Another member's order is unknown to me as well.
        String myToken = token;
        // member() registers a fresh member and replaces token; the first token still owns the
        // order, as the next two lines show.
        member();
        assertEquals("订单不存在", call("getalipaysign", "token", token, "serialnumber", mine).get("msg").getAsString());
        assertEquals(1, call("getalipaysign", "token", myToken, "serialnumber", mine).get("res").getAsInt());

        // The success screen looks the order up by Constants.OrderNum, so an unknown number brings
        // the missing-order toast.
        Constants.OrderNum = unknown;
        launch(PaySuccActivity.class);
        toast("订单不存在");
    }

    private static JsonObject catalog() throws Exception {
        // catalog.json is read from the resources beside the backend Server class.
        return JsonParser.parseReader(new InputStreamReader(Server.class.getResourceAsStream("catalog.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
