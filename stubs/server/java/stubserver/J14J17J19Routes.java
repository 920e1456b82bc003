package stubserver;

import static stubserver.Store.lng;
import static stubserver.Store.obj;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The back-end stand-in's endpoints for J14 (finish and share) and J17 to J19 (translation, used car, web report). */
final class J14J17J19Routes {
    private J14J17J19Routes() {
    }

    /** Countries the store sends messages to (SendAreaCodeBean). */
    private static final List<JsonObject> COUNTRIES = List.of(
            obj("countryName", "United Kingdom", "areaCode", "+44", "countryCode", "GB"),
            obj("countryName", "Ireland", "areaCode", "+353", "countryCode", "IE"),
            obj("countryName", "Germany", "areaCode", "+49", "countryCode", "DE"),
            obj("countryName", "Japan", "areaCode", "+81", "countryCode", "JP"),
            obj("countryName", "China", "areaCode", "+86", "countryCode", "CN"));
    /** Report cover themes (X3ReportTheme): value, label. */
    private static final String[][] THEMES = {{"BLUE", "Blue"}, {"GREEN", "Green"}, {"BLACK", "Black"}};
    /** Report kind (bizType) -> its H5 page under the H5 base and the query key of its id. */
    private static final Map<String, String> REPORT_PAGES = Map.of(
            "PRE_SERVICE_INSPECTION", "inspection/detail/index.html?id=",
            "DETECTION_REPORT", "report/report-index.html?workBaseId=",
            "CONSTRUCTION_REPORT", "construction/detail/detail.html?id=");
    private static final String H5 = "/mechanic/";

    static void register(BackendStub b) {
        finishAndShare(b);
        usedCar(b);
    }

    // ------------------------------------------------------------------------ J14: finish, publish, share

    private static void finishAndShare(BackendStub b) {
        /** what was sent: channel, areaCode, mobile/value, bizType, bizValue */
        List<JsonObject> sent = new ArrayList<>();
        /** workBaseId -> chosen report theme value */
        Map<Long, String> themes = new LinkedHashMap<>();
        /** workBaseId -> hub state of the report: 2 once opened on the in-store hub */
        Map<Long, Integer> hubOpen = new LinkedHashMap<>();
        /** workBaseId -> hub screen-recording state: 2 once started */
        Map<Long, Integer> hubRecording = new LinkedHashMap<>();

        b.on("GET", "system/getSmsPreview", r -> {
            String bizType = String.valueOf(r.q("bizType"));
            long id = r.qLong("bizValue", 0);
            JsonObject order = orderOf(b, id);
            JsonObject car = b.store.cars.get(lng(order, "carId"));
            String page = REPORT_PAGES.getOrDefault(bizType, "report/report-index.html?workBaseId=");
            String url = b.url() + H5 + page + id;
            String text = Store.STORE_NAME + ": the " + label(bizType) + " for " + str(car, "carNum") + " is ready: ";
            return obj("url", url, "smsPreview", text, "mobile", str(b.store.ownerOf(car), "mobile"), "smsPreviewContainsLink", false);
        });
        b.on("GET", "detection/getCarOwnerMobileByType", r ->
                str(b.store.ownerOf(b.store.cars.get(lng(orderOf(b, r.qLong("id", 0)), "carId"))), "mobile"));
        b.on("GET", "systemShare/getShowAreaCode", r -> COUNTRIES);
        b.on("GET", "system/listCountryAreaCode", r -> COUNTRIES);
        // The stand-in cannot send SMS, WhatsApp or e-mail: it records the message and notes it on the order.
        b.on("POST", "system/sendShareMessage", r -> {
            JsonObject in = r.jsonObject();
            JsonObject biz = in.getAsJsonObject("bizData");
            JsonObject to = in.getAsJsonObject("receiver");
            String address = str(to, "mobile").isEmpty() ? str(to, "value") : str(to, "areaCode") + " " + str(to, "mobile");
            if (str(to, "mobile").isEmpty() && str(to, "value").isEmpty()) {
                throw new BackendStub.Fail("no receiver");
            }
            JsonObject order = orderOf(b, lng(biz, "bizValue"));
            sent.add(obj("channel", str(to, "channel"), "areaCode", str(to, "areaCode"), "mobile", str(to, "mobile"),
                    "value", str(to, "value"), "bizType", str(biz, "bizType"), "bizValue", lng(biz, "bizValue")));
            b.store.event(order, "SHARE", label(str(biz, "bizType")) + " sent by " + str(to, "channel") + " to " + address);
            return true;
        });
        b.on("POST", "mechanic/receive/setNotifyReportInformation", r -> {
            JsonObject order = b.receipt(r.qLong("receiveBaseId", 0));
            order.addProperty("notifyReportInformation", Boolean.parseBoolean(r.q("notifyReportInformation")));
            order.addProperty("notifyAreaCode", r.q("areaCode"));
            order.addProperty("notifyMobile", r.q("mobile"));
            return null;
        });
        BackendStub.Handler sendReport = r -> {
            if (r.q("mobile") == null || r.q("mobile").isEmpty()) {
                throw new BackendStub.Fail("no mobile");
            }
            long workBaseId = r.qLong("workBaseId", 0);
            sent.add(obj("channel", "SMS", "mobile", r.q("mobile"), "bizValue", workBaseId));
            b.store.event(orderOf(b, workBaseId), "SHARE", "Report sent by SMS to " + r.q("mobile"));
            return null;
        };
        b.on("POST", "detection/sendReport", sendReport);
        b.on("POST", "detection/sendWorkReport", sendReport);
        b.on("POST", "share/shareStatistics", r -> {
            JsonObject in = r.jsonObject();
            sent.add(obj("channel", str(in, "shareTarget"), "shareType", str(in, "shareType"), "bizValue", lng(in, "id")));
            return null;
        });

        // report cover themes, per work
        b.on("GET", "mechanic/getAllDetectionThemeStyle", r -> {
            String chosen = themes.getOrDefault(r.qLong("workBaseId", 0), THEMES[0][0]);
            JsonArray out = new JsonArray();
            for (String[] t : THEMES) {
                out.add(obj("value", t[0], "label", t[1], "resourceUrl", "", "select", t[0].equals(chosen)));
            }
            return out;
        });
        b.on("GET", "mechanic/setWorkDetectionThemeStyle", r -> {
            String value = String.valueOf(r.q("detectionThemeStyle"));
            boolean known = false;
            for (String[] t : THEMES) {
                known |= t[0].equals(value);
            }
            if (!known) {
                throw new BackendStub.Fail("unknown theme " + value);
            }
            themes.put(r.qLong("workBaseId", 0), value);
            return null;
        });

        // The in-store hub (IH) cannot be had: the stand-in's hub opens the report and starts recording at once.
        b.on("GET", "mechanic/openReportOnHub", r -> {
            hubOpen.put(r.qLong("workBaseId", 0), 2);
            return null;
        });
        b.on("GET", "mechanic/getOpenReportStatus", r -> hubOpen.getOrDefault(r.qLong("workBaseId", 0), 0));
        b.on("POST", "mechanic/recordingScreenOnHub", r -> {
            hubRecording.put(r.qLong("workBaseId", 0), 2);
            return null;
        });
        b.on("GET", "mechanic/getRecordingScreenStatus", r -> hubRecording.getOrDefault(r.qLong("workBaseId", 0), 0));

        // The AI talking points are a service that cannot be had. The stand-in builds them plainly from the
        // saved order: one point per checked item of the work, naming the car; the owner type only picks
        // the wording. They are served through J6's stream store, which gpt/getStreamRsp answers from.
        b.on("POST", "gpt/generateCommunicationScript", r -> {
            JsonObject ask = r.jsonObject();
            long workBaseId = lng(ask, "workBaseId");
            JsonObject order = orderOf(b, workBaseId);
            String carNum = str(b.store.cars.get(lng(order, "carId")), "carNum");
            boolean expert = "EXPERT".equals(str(ask, "carOwnerType"));
            JsonArray messages = new JsonArray();
            for (Map.Entry<String, JsonElement> table : order.getAsJsonObject("tables").entrySet()) {
                for (JsonElement e : table.getValue().isJsonArray() ? table.getValue().getAsJsonArray() : new JsonArray()) {
                    if (e.isJsonObject() && lng(e.getAsJsonObject(), "workBaseId") == workBaseId) {
                        for (JsonElement name : e.getAsJsonObject().getAsJsonArray("names")) {
                            messages.add(obj("content", obj("title", name.getAsString(), "salesScripts", expert
                                    ? name.getAsString() + " on " + carNum + ": see the report for the readings."
                                    : "We checked the " + name.getAsString() + " on your " + carNum + "; the report shows what we found.")));
                        }
                    }
                }
            }
            return obj("streamId", J5J6Routes.stream(J5J6Routes.streams(b), "talking", obj("question", str(ask, "carOwnerType")), order, messages));
        });
        // the H5 reports the finish screens show in their WebView: plain pages built from the saved order
        b.on("PAGE", H5 + "inspection/detail/index.html", r -> reportPage(b, "Pre-service inspection", orderOf(b, r.qLong("id", 0))));
        b.on("PAGE", H5 + "report/report-index.html", r -> reportPage(b, "Inspection report", orderOf(b, r.qLong("workBaseId", 0))));
        b.on("PAGE", H5 + "construction/detail/detail.html", r -> reportPage(b, "Work report", orderOf(b, r.qLong("id", 0))));
    }

    // ------------------------------------------------------------------------ J18: used car

    /** The store's used-car choice lists (CarOpInfoBean): list name -> value, label pairs. */
    private static final Map<String, String[]> USED_CAR_ENUMS = Map.of(
            "EnergyTypeEnum", new String[]{"PETROL", "Petrol", "DIESEL", "Diesel", "HYBRID", "Hybrid", "ELECTRIC", "Electric"},
            "EmissionStandardTypeEnum", new String[]{"EURO_5", "Euro 5", "EURO_6", "Euro 6"},
            "BodyColorEnum", new String[]{"WHITE", "White", "BLACK", "Black", "SILVER", "Silver", "RED", "Red", "BLUE", "Blue"},
            "FinenessEnum", new String[]{"EXCELLENT", "Excellent", "GOOD", "Good", "FAIR", "Fair"},
            "UsedCarLevelEnum", new String[]{"A", "A", "B", "B", "C", "C"},
            "UseNatureEnum", new String[]{"PRIVATE", "Private", "COMMERCIAL", "Commercial"},
            "UsedCarStatusEnum", new String[]{"STOCK_IN", "In stock", "RESERVED", "Reserved", "SOLD", "Sold"},
            "KeyNumEnum", new String[]{"1", "1", "2", "2", "3", "3"},
            "SeatCountEnum", new String[]{"2", "2", "4", "4", "5", "5", "7", "7"},
            "TransferCountEnum", new String[]{"0", "0", "1", "1", "2", "2", "3", "3"});
    /** Configuration groups (CarConfigBean): type code, type name, then item code, name pairs. */
    private static final String[][] CONFIG_GROUPS = {
            {"SAFETY", "Safety", "ABS", "ABS", "AIRBAGS", "Airbags", "ESP", "Stability control"},
            {"COMFORT", "Comfort", "AC", "Air conditioning", "HEATED_SEATS", "Heated seats", "CRUISE", "Cruise control"},
            {"MEDIA", "Media", "NAV", "Navigation", "BT", "Bluetooth", "CAMERA", "Reversing camera"}};

    private static void usedCar(BackendStub b) {
        /** used car id -> the saved UsedCarInfoBean */
        Map<Long, JsonObject> usedCars = new LinkedHashMap<>();

        // by VIN or plate: a used car in stock answers itself (id > 0); a car the store knows answers its details
        b.on("GET", "usedCar/getUsedCarInfo", r -> {
            String key = String.valueOf(r.q("vin")).trim();
            for (JsonObject u : usedCars.values()) {
                if (str(u, "vin").equalsIgnoreCase(key) || str(u, "carNum").equalsIgnoreCase(key)) {
                    return u;
                }
            }
            JsonObject car = null;
            for (JsonObject c : b.store.cars.values()) {
                if (!key.isEmpty() && (str(c, "carVin").equalsIgnoreCase(key) || str(c, "carNum").equalsIgnoreCase(key))) {
                    car = c;
                }
            }
            if (car == null) {
                return obj("vin", key, "id", null, "storeBaseId", Store.STORE_ID, "storeBaseName", Store.STORE_NAME);
            }
            return obj("vin", str(car, "carVin").isEmpty() ? key : str(car, "carVin"), "id", null, "carId", lng(car, "carId"),
                    "carNum", str(car, "carNum"), "carBrandId", lng(car, "carBrandId"), "carBrandName", str(car, "carBrandName"),
                    "carStyleId", lng(car, "carStyleId"), "carStyleName", str(car, "carStyleName"),
                    "productionDate", str(car, "carProductionDate"), "registrationDate", str(car, "registrationDate"),
                    "bodyColorDesc", str(car, "carColor"), "storeBaseId", Store.STORE_ID, "storeBaseName", Store.STORE_NAME);
        });
        b.on("GET", "usedCar/mapUsedCarEnums", r -> {
            JsonObject out = new JsonObject();
            USED_CAR_ENUMS.forEach((name, pairs) -> {
                JsonArray list = new JsonArray();
                for (int i = 0; i < pairs.length; i += 2) {
                    list.add(obj("value", pairs[i], "label", pairs[i + 1], "pos", i / 2, "selected", false));
                }
                out.add(name, list);
            });
            return out;
        });
        // the groups with the items the used car of this VIN was saved with marked selected
        b.on("GET", "usedCar/getConfigurationInfo", r -> {
            List<String> chosen = new ArrayList<>();
            for (JsonObject u : usedCars.values()) {
                if (str(u, "vin").equalsIgnoreCase(String.valueOf(r.q("vin"))) && u.get("configurationList") != null
                        && u.get("configurationList").isJsonArray()) {
                    u.getAsJsonArray("configurationList").forEach(e -> chosen.add(str(e.getAsJsonObject(), "code")));
                }
            }
            JsonArray out = new JsonArray();
            for (int g = 0; g < CONFIG_GROUPS.length; g++) {
                String[] group = CONFIG_GROUPS[g];
                JsonArray items = new JsonArray();
                for (int i = 2; i < group.length; i += 2) {
                    items.add(obj("code", group[i], "name", group[i + 1], "selected", chosen.contains(group[i]), "isAdd", false));
                }
                JsonObject o = obj("id", g + 1, "name", group[1], "typeCode", group[0], "typeName", group[1], "isAdd", false);
                o.add("typeData", items);
                out.add(o);
            }
            return out;
        });
        b.on("POST", "usedCar/saveOrUpdateUsedCar", r -> {
            JsonObject in = r.jsonObject();
            if (str(in, "vin").isEmpty() && str(in, "carNum").isEmpty()) {
                throw new BackendStub.Fail("vin is required");
            }
            long id = lng(in, "id") > 0 && usedCars.containsKey(lng(in, "id")) ? lng(in, "id") : b.store.nextId();
            JsonObject saved = usedCars.containsKey(id) ? usedCars.get(id) : new JsonObject();
            in.entrySet().forEach(e -> {
                if (!e.getValue().isJsonNull()) {
                    saved.add(e.getKey(), e.getValue());
                }
            });
            saved.addProperty("id", id);
            String status = str(in, "toStatus").isEmpty() ? str(saved, "status") : str(in, "toStatus");
            saved.addProperty("status", status.isEmpty() ? "STOCK_IN" : status);
            saved.addProperty("mgtCreate", str(saved, "mgtCreate").isEmpty() ? Store.now() : str(saved, "mgtCreate"));
            usedCars.put(id, saved);
            return id;
        });
        b.on("PAGE", H5 + "usedcar/vehicle/index.html", r -> {
            JsonObject u = usedCars.get(r.qLong("id", 0));
            if (u == null) {
                throw new BackendStub.Fail("no used car " + r.q("id"));
            }
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Used car</title></head><body><h1>")
                    .append(esc(str(u, "carBrandName") + " " + str(u, "carStyleName"))).append("</h1><ul>");
            for (String k : new String[]{"vin", "carNum", "sn", "dashboardMileage", "firstRegistrationTime", "productionDate", "status"}) {
                html.append("<li>").append(k).append(": ").append(esc(str(u, k))).append("</li>");
            }
            return html.append("</ul></body></html>").toString();
        });
    }

    private static String label(String bizType) {
        switch (bizType) {
            case "PRE_SERVICE_INSPECTION":
                return "pre-service inspection report";
            case "DETECTION_REPORT":
                return "inspection report";
            case "CONSTRUCTION_REPORT":
                return "work report";
            case "QUOTATION":
                return "quotation";
            case "QUALITY_REPORT":
                return "quality report";
            case "MAINTENANCE_PLAN":
                return "maintenance plan";
            default:
                return "report";
        }
    }

    /** The order a share is about: a receipt id, or a work base kept in a receipt's tables (J5, J7). */
    static JsonObject orderOf(BackendStub b, long id) {
        JsonObject receipt = b.store.receipts.get(id);
        if (receipt != null) {
            return receipt;
        }
        for (JsonObject r : b.store.receipts.values()) {
            for (Map.Entry<String, JsonElement> table : r.getAsJsonObject("tables").entrySet()) {
                if (!table.getValue().isJsonArray()) {
                    continue;
                }
                for (JsonElement e : table.getValue().getAsJsonArray()) {
                    if (e.isJsonObject() && lng(e.getAsJsonObject(), "workBaseId") == id) {
                        return r;
                    }
                }
            }
        }
        throw new BackendStub.Fail("no service order or work " + id);
    }

    private static String reportPage(BackendStub b, String title, JsonObject order) {
        JsonObject car = b.store.cars.get(lng(order, "carId"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1><p>")
                .append(esc(Store.STORE_NAME)).append("</p><p>").append(esc(str(car, "carNum"))).append(' ')
                .append(esc(str(car, "carBrandName"))).append(' ').append(esc(str(car, "carStyleName"))).append("</p><p>")
                .append(esc(b.store.ownerName(b.store.ownerOf(car)))).append("</p><p>").append(esc(str(order, "receiveBaseKey")))
                .append("</p><ul>");
        for (JsonElement e : order.getAsJsonArray("timeline")) {
            html.append("<li>").append(esc(str(e.getAsJsonObject(), "phasePositionTime"))).append(' ')
                    .append(esc(str(e.getAsJsonObject(), "descriptionAPP"))).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
