/*
 * Registers handlers on a BackendStub for three areas: sharing and finishing reports, translating
 * the app's strings, and used-car records. Each area keeps its state in maps created when register
 * runs, which its handlers share; only the parsed strings.xml, read from the working directory on
 * first use, is cached in a static field for all stubs. Most report handlers find their order
 * through orderOf, which tries the id as a receipt first, then scans every receipt's tables for a
 * matching workBaseId, and throws BackendStub.Fail if neither matches. Sending a share only
 * appends to the sent list and adds an event to the order, while the hub status calls answer 2
 * after the matching open or record call for that workBaseId and 0 before it. The page-string
 * listing works in the language of the last language pack fetched, falling back to en_GB.
 * getSyntheticVideoInfo calls the handler registered for
 * construction/getWorkProcedureInfoByWorkBaseIdV2, so that route must be on the same BackendStub.
 */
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
    /** Background music tracks for report videos: name, seconds. */
    private static final Object[][] BGM = {{"Morning drive", 95}, {"Workshop beat", 120}};

    static void register(BackendStub b) {
        finishAndShare(b);
        translation(b);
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
        // "Hide this report": kept on the work itself (WorkBaseBean.isReportHidden), which the hub's work lists read
        b.on("GET", "detection/hiddenWorkBase", r -> {
            long workBaseId = r.qLong("workBaseId", 0);
            List<JsonObject> works = worksIn(orderOf(b, workBaseId), workBaseId);
            if (works.isEmpty()) {
                throw new BackendStub.Fail("no work " + workBaseId);
            }
            works.get(0).addProperty("isReportHidden", Boolean.parseBoolean(r.q("hidden")));
            return null;
        });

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
            for (JsonObject work : worksIn(order, workBaseId)) {
                for (JsonElement name : work.getAsJsonArray("names")) {
                    messages.add(obj("content", obj("title", name.getAsString(), "salesScripts", expert
                            ? name.getAsString() + " on " + carNum + ": see the report for the readings."
                            : "We checked the " + name.getAsString() + " on your " + carNum + "; the report shows what we found.")));
                }
            }
            return obj("streamId", J5J6Routes.stream(J5J6Routes.streams(b), "talking", obj("question", str(ask, "carOwnerType")), order, messages));
        });
        // the H5 reports the finish screens show in their WebView: plain pages built from the saved order
        b.on("PAGE", H5 + "inspection/detail/index.html", r -> reportPage(b, "Pre-service inspection", orderOf(b, r.qLong("id", 0))));
        b.on("PAGE", H5 + "report/report-index.html", r -> reportPage(b, "Inspection report", orderOf(b, r.qLong("workBaseId", 0))));
        b.on("PAGE", H5 + "construction/detail/detail.html", r -> reportPage(b, "Work report", orderOf(b, r.qLong("id", 0))));
        // the quality report the hub's quality tab opens (X3Constent.QA_REPORT_URL): the order's quality checks (J11)
        b.on("PAGE", H5 + "trialcar/detail/index.html", r -> {
            JsonObject order = orderOf(b, r.qLong("id", 0));
            return reportPage(b, "Quality report", order).replace("</body>", qualityChecks(order) + "</body>");
        });

        // Background music for the report video (ProcessVideoBgmBean): the store's list of tracks. The stand-in keeps no
        // music files (musicUrl names where a track would be fetched; a device plays it, Robolectric's MediaPlayer plays nothing).
        b.on("GET", "detection/getVideoBgm", r -> {
            JsonArray out = new JsonArray();
            for (int i = 0; i < BGM.length; i++) {
                out.add(obj("id", i + 1, "name", BGM[i][0], "duration", BGM[i][1], "hasBgm", true, "icon", "",
                        "musicUrl", b.url() + "/files/bgm/" + (i + 1) + ".mp3"));
            }
            return out;
        });
        // What the report video is made of (ProcessExportVideoResBean): the work's services with the photos and comments of
        // their steps, as J7's work procedure keeps them (construction/getWorkProcedureInfoByWorkBaseIdV2 reads the same
        // workBaseId). The video itself is put together on the device.
        b.on("GET", "detection/getSyntheticVideoInfo", r -> {
            long workBaseId = r.qLong("workBaseId", 0);
            JsonObject info = (JsonObject) b.route("GET", "construction/getWorkProcedureInfoByWorkBaseIdV2").handle(r);
            JsonObject order = orderOf(b, workBaseId);
            JsonObject car = b.store.cars.get(lng(order, "carId"));
            JsonArray confirm = mimeTuples(b, info.getAsJsonArray("carConfirmResourceInfoList"));
            JsonArray data = new JsonArray();
            for (int i = 0; i < info.getAsJsonArray("workProcedureTemplateList").size(); i++) {
                JsonObject t = info.getAsJsonArray("workProcedureTemplateList").get(i).getAsJsonObject();
                JsonArray steps = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("workProcedureTemplateInfoList")) {
                    JsonObject step = e.getAsJsonObject();
                    steps.add(obj("sn", str(step, "sn"), "name", str(step, "name"), "evaluation", str(step, "describe"),
                            "mimeTupleList", mimeTuples(b, step.getAsJsonArray("resourceInfoList"))));
                }
                JsonObject service = info.getAsJsonArray("serviceBaseList").get(i).getAsJsonObject();
                data.add(obj("workBaseId", workBaseId, "serviceBaseShort", obj("serviceBaseSn", str(service, "serviceBaseSn"),
                        "serviceBaseName", str(service, "serviceBaseName")), "workProcedureResourceEntity",
                        obj("workBaseId", workBaseId, "carConfirmMimeTupleList", confirm), "procedureTempletEntityList", steps));
            }
            return obj("carNum", str(car, "carNum"), "carBrandName", str(car, "carBrandName"), "carStyleName", str(car, "carStyleName"),
                    "storeBaseName", Store.STORE_NAME, "completeTime", Store.now(),
                    "reportUrl", b.url() + H5 + REPORT_PAGES.get("CONSTRUCTION_REPORT") + workBaseId, "dataList", data);
        });
    }

    // ------------------------------------------------------------------------ J17: translation of the UI strings

    /** The language of the platform's source string file (the one a language pack falls back to). */
    private static final String SOURCE_LANGUAGE = "en_GB";
    /** The platform's source string file (sourceFileId X3Constent.TRANSLATE_FILE_ID): the module's own strings. */
    private static Map<String, String> sourceStrings;

    /** The module's strings (src/main/res/values/strings.xml), which the translate platform holds as its source file. */
    private static synchronized Map<String, String> source() throws Exception {
        if (sourceStrings == null) {
            Map<String, String> out = new LinkedHashMap<>();
            org.w3c.dom.NodeList nodes = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new java.io.File(System.getProperty("user.dir"), "src/main/res/values/strings.xml"))
                    .getElementsByTagName("string");
            for (int i = 0; i < nodes.getLength(); i++) {
                org.w3c.dom.Element s = (org.w3c.dom.Element) nodes.item(i);
                out.put(s.getAttribute("name"), s.getTextContent());
            }
            sourceStrings = out;
        }
        return sourceStrings;
    }

    /** "EN_GB", "en-GB", "en_gb" -> "en_GB"; null or empty -> null. */
    private static String language(String tag) {
        if (tag == null || tag.isBlank()) {
            return null;
        }
        String[] p = tag.trim().split("[-_]");
        return p[0].toLowerCase() + (p.length > 1 && !p[1].isEmpty() ? "_" + p[1].toUpperCase() : "");
    }

    private static String languageDesc(String language) {
        return java.util.Locale.forLanguageTag(language.replace('_', '-')).getDisplayName(java.util.Locale.ENGLISH);
    }

    private static void translation(BackendStub b) {
        /** page (activity class name) -> the string keys it reported */
        Map<String, java.util.Set<String>> pageKeys = new LinkedHashMap<>();
        /** key + "|" + language -> {id, code, language, value, history} */
        Map<String, JsonObject> entries = new LinkedHashMap<>();
        /** entry id -> its key + "|" + language */
        Map<Long, String> ids = new LinkedHashMap<>();
        /** the language of the pack the device loaded last: the language its translators work in */
        String[] deviceLanguage = {null};
        java.util.function.BiFunction<String, String, JsonObject> entry = (code, lang) -> entries.computeIfAbsent(code + "|" + lang, k -> {
            long id = b.store.nextId();
            ids.put(id, k);
            JsonObject e = obj("id", id, "code", code, "language", lang, "value", "");
            e.add("history", new JsonArray());
            return e;
        });

        // the language pack (translate host): every source string, in the language's translation where one was saved
        b.on("GET", "translate/api-v1/i18nFile/android", r -> {
            String lang = language(r.q("language"));
            if (lang == null) {
                throw new BackendStub.Fail("no language");
            }
            deviceLanguage[0] = lang;
            Map<String, String> pack = new LinkedHashMap<>(source());
            for (JsonObject e : entries.values()) {
                if (str(e, "language").equals(lang) && !str(e, "value").isEmpty()) {
                    pack.put(str(e, "code"), str(e, "value"));
                }
            }
            return pack;
        });
        b.on("POST", "pageTranslate/savePageTranslateString", r -> {
            JsonObject in = r.jsonObject();
            java.util.Set<String> keys = pageKeys.computeIfAbsent(str(in, "pageRoute"), k -> new java.util.LinkedHashSet<>());
            if (in.get("translateStringList") != null && in.get("translateStringList").isJsonArray()) {
                in.getAsJsonArray("translateStringList").forEach(k -> keys.add(k.getAsString()));
            }
            return null;
        });
        // The strings a page reported, with their translation in the device's language. The stand-in holds the
        // source file in one language only, so a request for another source language (zh_CN) gets the same source.
        b.on("POST", "translate/pageStringI18n", r -> {
            JsonObject in = r.jsonObject();
            String lang = deviceLanguage[0] == null ? SOURCE_LANGUAGE : deviceLanguage[0];
            String keyword = str(in, "keyword").toLowerCase();
            Boolean translatedOnly = in.get("translateStatus") == null || in.get("translateStatus").isJsonNull()
                    ? null : in.get("translateStatus").getAsBoolean();
            List<JsonObject> found = new ArrayList<>();
            for (String code : pageKeys.getOrDefault(str(in, "pageRouter"), java.util.Set.of())) {
                String text = source().get(code);
                JsonObject e = entry.apply(code, lang);
                String value = str(e, "value");
                if (text == null || (translatedOnly != null && translatedOnly == value.isEmpty())
                        || !(code + "\n" + text + "\n" + value).toLowerCase().contains(keyword)) {
                    continue;
                }
                found.add(obj("id", lng(e, "id"), "i18nId", lng(e, "id"), "stringsCode", code, "stringsValue", text,
                        "stringsValueI18n", value, "isTranslate", !value.isEmpty(), "isNew", false, "isUpdate", false,
                        "language", lang, "acceptLanguageDesc", languageDesc(SOURCE_LANGUAGE), "languageDesc", languageDesc(lang)));
            }
            int size = Math.max(1, (int) lng(in, "pageSize"));
            int page = Math.max(1, (int) lng(in, "pageNum"));
            List<JsonObject> shown = found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
            return obj("pageRouter", str(in, "pageRouter"), "pageNum", page, "pageSize", size, "total", found.size(),
                    "size", shown.size(), "pages", (found.size() + size - 1) / size, "list", shown, "acceptLanguage", SOURCE_LANGUAGE);
        });
        b.on("POST", "translate/updateI18nString", r -> {
            JsonObject in = r.jsonObject();
            JsonObject e = entries.get(ids.get(lng(in, "id")));
            if (e == null) {
                throw new BackendStub.Fail("no string " + lng(in, "id"));
            }
            if (str(in, "stringsValueI18n").isBlank()) {
                throw new BackendStub.Fail("the translation is empty");
            }
            e.addProperty("value", str(in, "stringsValueI18n"));
            e.getAsJsonArray("history").add(obj("id", b.store.nextId(), "i18nId", lng(e, "id"), "stringsCode", str(e, "code"),
                    "translateValue", str(e, "value"), "i18nValue", str(e, "value"), "language", str(e, "language"),
                    "languageCode", str(e, "language"), "languageName", languageDesc(str(e, "language")), "mgtCreate", Store.now(),
                    "eventType", in.has("isSyncGlossary") && in.get("isSyncGlossary").getAsBoolean() ? "GLOSSARY" : "UPDATE"));
            return null;
        });
        // The assistant's tabs (type = tab): 0 recommended, 1 similar, 2 history, 3 other languages. No translation
        // service can be had: "recommended" are the translations saved for strings with the same source text.
        b.on("POST", "translate/getTranslateAssistant", r -> {
            JsonObject in = r.jsonObject();
            JsonObject self = entries.get(ids.get(lng(in, "id")));
            int type = (int) lng(in, "type");
            JsonArray out = new JsonArray();
            if (self != null && type == 2) {
                out = self.getAsJsonArray("history");
            } else if (self != null) {
                String text = String.valueOf(source().get(str(self, "code"))).toLowerCase();
                for (JsonObject e : entries.values()) {
                    String other = String.valueOf(source().get(str(e, "code"))).toLowerCase();
                    boolean sameLanguage = str(e, "language").equals(str(self, "language"));
                    boolean fits = type == 3 ? str(e, "code").equals(str(self, "code")) && !sameLanguage
                            : e != self && sameLanguage && (type == 0 ? other.equals(text) : other.contains(text) || text.contains(other));
                    if (fits && !str(e, "value").isEmpty()) {
                        out.add(obj("id", lng(e, "id"), "i18nId", lng(e, "id"), "stringsCode", str(e, "code"), "i18nValue", source().get(str(e, "code")),
                                "translateValue", str(e, "value"), "language", str(e, "language"), "languageCode", str(e, "language"),
                                "languageName", languageDesc(str(e, "language")), "from", "STORE"));
                    }
                }
            }
            JsonObject info = obj("type", type);
            info.add("assistantData", out);
            return info;
        });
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

    /** The value of a used-car choice list's option with this label (any case), or null. */
    private static String enumValue(String list, String label) {
        String[] pairs = USED_CAR_ENUMS.get(list);
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1].equalsIgnoreCase(label)) {
                return pairs[i];
            }
        }
        return null;
    }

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
                    "bodyColorDesc", str(car, "carColor"), "bodyColor", enumValue("BodyColorEnum", str(car, "carColor")),
                    "storeBaseId", Store.STORE_ID, "storeBaseName", Store.STORE_NAME);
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
            if (!worksIn(r, id).isEmpty()) {
                return r;
            }
        }
        throw new BackendStub.Fail("no service order or work " + id);
    }

    /** The entries of a work base in a receipt's tables (its detection, construction, ... lists). */
    static List<JsonObject> worksIn(JsonObject receipt, long workBaseId) {
        List<JsonObject> works = new ArrayList<>();
        for (Map.Entry<String, JsonElement> table : receipt.getAsJsonObject("tables").entrySet()) {
            for (JsonElement e : table.getValue().isJsonArray() ? table.getValue().getAsJsonArray() : new JsonArray()) {
                if (e.isJsonObject() && lng(e.getAsJsonObject(), "workBaseId") == workBaseId) {
                    works.add(e.getAsJsonObject());
                }
            }
        }
        return works;
    }

    /** ImageTuple for uploaded resources (CommonResourceInfoBean): their URL, "image/*" for a photo, "video/*" otherwise. */
    private static JsonArray mimeTuples(BackendStub b, JsonArray resources) {
        JsonArray out = new JsonArray();
        for (JsonElement e : resources) {
            Store.Upload up = b.store.uploads.get(lng(e.getAsJsonObject(), "id"));
            out.add(obj("key", lng(e.getAsJsonObject(), "id"), "value", str(e.getAsJsonObject(), "url"),
                    "mimeType", up != null && up.contentType().startsWith("image/") ? "image/*" : "video/*"));
        }
        return out;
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

    /** The order's quality checks as J11 keeps them ("qualityChecks"): each service's result, then its items'. */
    private static String qualityChecks(JsonObject order) {
        StringBuilder html = new StringBuilder("<h2>Quality checks</h2><ul>");
        JsonObject checks = order.has("qualityChecks") ? order.getAsJsonObject("qualityChecks") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : checks.entrySet()) {
            JsonObject check = e.getValue().getAsJsonObject();
            html.append("<li>").append(esc(str(check.getAsJsonObject("serviceBase"), "name"))).append(": ").append(result(check))
                    .append(' ').append(esc(str(check, "completeTime"))).append("<ul>");
            for (JsonElement i : check.getAsJsonArray("testingList")) {
                html.append("<li>").append(esc(str(i.getAsJsonObject(), "name"))).append(": ").append(result(i.getAsJsonObject()))
                        .append(' ').append(esc(str(i.getAsJsonObject(), "remarks"))).append("</li>");
            }
            html.append("</ul></li>");
        }
        return html.append("</ul>").toString();
    }

    private static String result(JsonObject check) {
        JsonElement p = check.get("passStatus");
        return p == null || p.isJsonNull() ? "not checked" : p.getAsBoolean() ? "passed" : "failed";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
