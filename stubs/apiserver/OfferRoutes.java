// Stand-in for the API's market routes: offers/*, establishments/*, credit-card/*, coupons/*, and the
// neighbour sale (announces/*-product-by-seller, inboxes/create). Cards keep only their last 4 digits.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.time.YearMonth;
import java.util.Locale;
import java.util.UUID;

import static apiserver.ApiServer.copy;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.put;
import static apiserver.ApiServer.status;

final class OfferRoutes {
    static void register(ApiServer s) {
        s.route("offers/has-results", r -> {
            int has = 0;
            for (JSONObject offer : s.table("offers")) {
                has |= listed(r.user, offer) ? 1 : 0;
            }
            return obj("status", 1, "hasOffers", has);
        });
        s.route("offers/all", r -> {
            JSONArray result = new JSONArray();
            for (JSONObject offer : s.table("offers")) {
                if (listed(r.user, offer)) {
                    result.put(offer(s, r.user, offer));
                }
            }
            return obj("status", 1, "result", result);
        });
        s.route("offers/one", r -> {
            JSONObject offer = s.find("offers", "id", r.intParam("offerId"));
            if (offer == null) {
                return status(0);
            }
            return obj("status", 1, "result", set(offer(s, r.user, offer), "paymentMethods", obj("creditCard", offer.optInt("creditCard"),
                    "userCredits", offer.optInt("userCredits"), "directStore", offer.optInt("directStore")), "resume", offer.opt("taxes")));
        });
        s.route("establishments/one", r -> {
            JSONObject e = s.find("establishments", "id", r.intParam("establishmentId"));
            if (e == null) {
                return status(0);
            }
            JSONArray opinions = new JSONArray();
            for (JSONObject v : s.table("establishmentEvaluations")) {
                if (v.optInt("establishmentId") == e.optInt("id")) {
                    opinions.put(set(copy(v), "timeInfo", v.optString("date")));
                }
            }
            return obj("status", 1, "result", set(copy(e), "distance", km(s, r.user, e), "stars", stars(s, e), "totalOpinions", opinions.length(),
                    "opinions", opinions));
        });
        s.route("establishments/save-evaluation", r -> {
            JSONObject coupon = s.find("coupons", "id", r.intParam("couponId"));
            int stars = r.intParam("stars");
            if (coupon == null || coupon.optInt("userId") != r.user.optInt("id") || stars < 1 || stars > 5 || r.param("message").trim().isEmpty()
                    || coupon.optInt("establishmentId") != r.intParam("establishmentId") || s.find("establishmentEvaluations", "couponId", coupon.optInt("id")) != null) {
                return status(0);
            }
            return obj("status", 1, "evaluation", s.insert("establishmentEvaluations", obj("establishmentId", coupon.optInt("establishmentId"),
                    "couponId", coupon.optInt("id"), "userId", r.user.optInt("id"), "userName", r.user.optString("name"),
                    "userImage", r.user.optString("image"), "stars", stars, "message", r.param("message"), "date", now())));
        });
        s.route("credit-card/all", r -> {
            JSONArray result = new JSONArray();
            for (JSONObject card : s.table("creditCards")) {
                if (card.optInt("userId") == r.user.optInt("id")) {
                    result.put(card);
                }
            }
            return obj("status", 1, "result", result);
        });
        s.route("credit-card/save", r -> {
            String number = r.param("cardNum"), name = r.param("cardHolderName").trim();
            int month = r.intParam("expMonth"), year = r.intParam("expYear");
            if (name.isEmpty() || !number.matches("\\d{12,19}") || !luhn(number) || month < 1 || month > 12
                    || YearMonth.of(2000 + year, month).isBefore(YearMonth.now()) || !r.param("cvv").matches("\\d{3,4}")) {
                return status(0);
            }
            JSONObject card = s.insert("creditCards", obj("userId", r.user.optInt("id"), "cardHolderName", name,
                    "cardMaskNum", "XXXX-XXXX-XXXX-" + number.substring(number.length() - 4), "cardFlag", flag(number), "cardType", "credit",
                    "expMonth", String.format("%02d", month), "expYear", String.format("%02d", year), "dateCreated", now()));
            return obj("status", 1, "card", set(copy(card), "name", card.optString("cardMaskNum")));
        });
        s.route("coupons/create", r -> {
            JSONObject offer = s.find("offers", "id", r.intParam("offerId"));
            int quantity = r.intParam("quantity"), userId = r.user.optInt("id");
            if (offer == null) {
                return obj("status", "OFFER_NOT_FOUND");
            }
            if (finished(offer)) {
                return obj("status", "OFFER_HAS_FINISHED");
            }
            if (quantity > offer.optInt("productsAvailable")) {
                return obj("status", "OFFER_STOCK_OUT");
            }
            double total = Math.round(offer.optDouble("finalPrice") * quantity);
            double credits = r.intParam("payUseCredits") == 1 ? Math.min(r.user.optDouble("credits", 0), total) : 0;
            boolean byCard = r.intParam("payUseCreditCard") == 1, atStore = !byCard && r.intParam("payUseDirectEstablishment") == 1;
            JSONObject card = s.find("creditCards", "id", r.intParam("cardId"));
            if (byCard && (offer.optInt("creditCard") != 1 || card == null || card.optInt("userId") != userId)) {
                return obj("status", "ERROR_WITH_CREDIT_CARD");
            }
            if (quantity < 1) {
                return obj("status", "INVALID_QUANTITY");
            }
            if (atStore && offer.optInt("directStore") != 1 || !byCard && !atStore && credits < total) {
                return obj("status", "PAYMENT_NOT_ACCEPTED");
            }
            put(r.user, "credits", r.user.optDouble("credits", 0) - credits);
            set(offer, "productsAvailable", offer.optInt("productsAvailable") - quantity, "sales", offer.optInt("sales") + quantity);
            JSONObject coupon = s.insert("coupons", obj("userId", userId, "offerId", offer.optInt("id"), "establishmentId", offer.optInt("establishmentId"),
                    "code", UUID.randomUUID().toString().substring(0, 8).toUpperCase(), "quantity", quantity, "amount", total,
                    "payByCreditsAmount", credits, "payByCreditCardAmount", byCard ? total - credits : 0,
                    "payByDirectEstablishmentAmount", atStore ? total - credits : 0, "cardId", byCard ? card.optInt("id") : 0,
                    "paymentMethod", byCard ? 2 : atStore ? 1 : 3, "lastTypeTransaction", atStore && total > credits ? 1 : 2, "dateCreated", now()));
            s.insert("inboxes", obj("toUserId", userId, "fromUserId", 0, "type", 11, "subTitle", offer.optString("name"),
                    "text", "Coupon " + coupon.optString("code"), "object", String.valueOf(coupon.optInt("id")), "image", offer.optString("imageOne"),
                    "date", now(), "inactive", 0));
            return obj("status", "SUCCESS", "result", obj("couponId", coupon.optInt("id")));
        });
        s.route("coupons/one", r -> {
            JSONObject coupon = s.find("coupons", "id", r.intParam("couponId"));
            if (coupon == null || coupon.optInt("userId") != r.user.optInt("id")) {
                return status(0);
            }
            JSONObject offer = s.find("offers", "id", coupon.optInt("offerId")), e = s.find("establishments", "id", coupon.optInt("establishmentId"));
            String currency = offer.optString("currency");
            return obj("status", 1, "coupon", set(copy(coupon), "offerName", offer.optString("name"), "image", offer.optString("imageOne"),
                    "dateFinish", offer.optString("dateFinish"), "timeInfo", until(offer), "currency", currency, "delivery", offer.optInt("delivery"),
                    "establishmentName", e.optString("name"), "establishmentAddress", e.optString("address"), "establishmentPhone", e.optString("phone"),
                    "establishmentWebsite", e.optString("website"), "lat", e.optDouble("lat"), "lng", e.optDouble("lng"),
                    "amountFormatted", money(currency, coupon.optDouble("amount")),
                    "payByCreditsAmountFormatted", money(currency, coupon.optDouble("payByCreditsAmount")),
                    "payByCreditCardAmountFormatted", money(currency, coupon.optDouble("payByCreditCardAmount")),
                    "payByDirectEstablishmentAmountFormatted", money(currency, coupon.optDouble("payByDirectEstablishmentAmount"))));
        });
        for (String answer : new String[] {"accept", "cancel"}) {
            s.route("announces/" + answer + "-product-by-seller", r -> {
                int announceId = r.intParam("announceId"), buyerId = r.intParam("userBuyerId"), sellerId = r.user.optInt("id");
                for (JSONObject sale : s.table("productSales")) {
                    if (sale.optInt("announceId") == announceId && sale.optInt("buyerId") == buyerId) {
                        return status(0);
                    }
                }
                for (JSONObject inbox : s.table("inboxes")) {
                    JSONObject product = inbox.optInt("toUserId") == sellerId && inbox.optInt("type") == 2
                            ? new JSONObject(URLDecoder.decode(inbox.optString("object"), "UTF-8")) : null;
                    if (product != null && product.optInt("announceId") == announceId && product.optInt("buyerId") == buyerId) {
                        s.insert("productSales", obj("announceId", announceId, "buyerId", buyerId, "sellerId", sellerId,
                                "accepted", answer.equals("accept") ? 1 : 0, "date", now()));
                        return status(1);
                    }
                }
                return status(0);
            });
        }
        s.route("inboxes/create", r -> {
            JSONObject vo = r.json("inboxVO"), to = s.find("users", "id", vo.optInt("toUserId"));
            if (to == null) {
                return obj("status", 0, "itens", new JSONArray());
            }
            return obj("status", 1, "itens", new JSONArray().put(s.insert("inboxes", obj("toUserId", to.optInt("id"),
                    "fromUserId", r.user.optInt("id"), "type", vo.optInt("type"), "subTitle", vo.optString("subTitle"), "text", vo.optString("text"),
                    "object", vo.optString("object"), "image", r.user.optString("image"), "date", now(), "inactive", 0))));
        });
    }

    /** Whether the user's neighbourhood lists the offer: stock left and not finished. */
    static boolean listed(JSONObject user, JSONObject offer) {
        return offer.optInt("localNetworkId") == user.optInt("localNetworkId") && offer.optInt("productsAvailable") > 0 && !finished(offer);
    }

    static boolean finished(JSONObject offer) {
        return !offer.optString("dateFinish").isEmpty() && offer.optString("dateFinish").compareTo(now()) < 0;
    }

    /** The keys MarketTab and MarketAnnounceDetail read; an absent image or sticker is a JSON null. */
    static JSONObject offer(ApiServer s, JSONObject user, JSONObject offer) {
        JSONObject e = s.find("establishments", "id", offer.optInt("establishmentId")), v = copy(offer);
        for (String key : new String[] {"imageOne", "imageTwo", "imageThree", "sticker"}) {
            put(v, key, offer.optString(key).isEmpty() ? JSONObject.NULL : offer.optString(key));
        }
        String currency = offer.optString("currency");
        return set(v, "establishmentName", e.optString("name"), "establishmentDistance", km(s, user, e), "establishmentStars", stars(s, e),
                "establishmentWebsite", e.optString("website"), "formattedInitialPrice", money(currency, offer.optDouble("initialPrice")),
                "formattedFinalPrice", money(currency, offer.optDouble("finalPrice")), "timeInfo", until(offer));
    }

    static JSONObject set(JSONObject o, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** The average of the establishment's ratings, 0 without any. */
    static double stars(ApiServer s, JSONObject e) {
        double sum = 0, n = 0;
        for (JSONObject v : s.table("establishmentEvaluations")) {
            if (v.optInt("establishmentId") == e.optInt("id")) {
                sum += v.optInt("stars");
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    /** Km from the user's building, else the centre of the user's neighbourhood, to the place. */
    static double km(ApiServer s, JSONObject user, JSONObject place) {
        JSONObject d = s.find("directions", "id", user.optInt("directionId")), n = s.find("localNetworks", "id", user.optInt("localNetworkId"));
        double lat = place.optDouble("lat"), lng = place.optDouble("lng");
        return (d != null ? NetworkRoutes.meters(d.optDouble("lat"), d.optDouble("lng"), lat, lng) : n != null ? NetworkRoutes.meters(n, lat, lng) : 0) / 1000;
    }

    static String money(String currency, double value) {
        return String.format(Locale.GERMANY, "%s %,d", currency, Math.round(value));
    }

    static String until(JSONObject offer) {
        String end = offer.optString("dateFinish");
        return end.length() < 10 ? "" : "Until " + end.substring(8, 10) + "/" + end.substring(5, 7) + "/" + end.substring(0, 4);
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = number.length() - 1, k = 0; i >= 0; i--, k++) {
            int n = (number.charAt(i) - '0') * (k % 2 + 1);
            sum += n > 9 ? n - 9 : n;
        }
        return sum % 10 == 0;
    }

    static String flag(String number) {
        int two = Integer.parseInt(number.substring(0, 2));
        return two == 34 || two == 37 ? "american-express" : two >= 51 && two <= 55 || two >= 22 && two <= 27 ? "master-card"
                : number.startsWith("4") ? "visa" : "other";
    }
}
