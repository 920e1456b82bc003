package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.lng;
import static stubserver.Store.obj;
import static stubserver.Store.str;

/** The back-end stand-in's endpoints for J8 (quote), J9 (plans) and J10 (car and owner). */
final class J8J9J10Routes {
    private J8J9J10Routes() {
    }

    /** SEED: the maker's maintenance schedule (serviceBaseSn, name, cycle km, cycle months), the same for every car. */
    private static final List<JsonObject> SCHEDULE = List.of(
            obj("serviceBaseSn", "OIL", "serviceBaseName", "Engine oil and filter", "recommendedCycleKm", 10000, "recommendedCycleTime", 12),
            obj("serviceBaseSn", "AIR_FILTER", "serviceBaseName", "Air filter", "recommendedCycleKm", 20000, "recommendedCycleTime", 24),
            obj("serviceBaseSn", "CABIN_FILTER", "serviceBaseName", "Cabin filter", "recommendedCycleKm", 15000, "recommendedCycleTime", 12),
            obj("serviceBaseSn", "BRAKE_FLUID", "serviceBaseName", "Brake fluid", "recommendedCycleKm", 40000, "recommendedCycleTime", 24),
            obj("serviceBaseSn", "SPARK_PLUGS", "serviceBaseName", "Spark plugs", "recommendedCycleKm", 60000, "recommendedCycleTime", 48));
    /** SEED: reasons for dropping a plan (ServiceConvertReasonBean); the last is the free-text "other". */
    private static final List<JsonObject> DROP_REASONS = List.of(
            obj("value", "DONE_ELSEWHERE", "label", "Done elsewhere"),
            obj("value", "NOT_NEEDED", "label", "Not needed"),
            obj("value", "TOO_EXPENSIVE", "label", "Too expensive"),
            obj("value", "OTHER", "label", "Other"));

    /** SEED: the store's parts catalogue (QuotationInfo.PartsWorkInfo); uniqueId tells lines apart in a quote; all take discounts. */
    private static final List<JsonObject> PARTS = List.of(
            obj("id", 1, "uniqueId", 1, "name", "Oil filter", "partsNo", "OF-100", "brand", "Bosch", "unitCost", 12.5, "productCategoryName", "Filters", "discountStatus", true),
            obj("id", 2, "uniqueId", 2, "name", "Engine oil 5W-30 (1 L)", "partsNo", "EO-530", "brand", "Castrol", "unitCost", 9.8, "productCategoryName", "Oils", "discountStatus", true),
            obj("id", 3, "uniqueId", 3, "name", "Air filter", "partsNo", "AF-200", "brand", "Mann", "unitCost", 18, "productCategoryName", "Filters", "discountStatus", true),
            obj("id", 4, "uniqueId", 4, "name", "Brake pads (front)", "partsNo", "BP-F1", "brand", "Brembo", "unitCost", 45, "productCategoryName", "Brakes", "discountStatus", true));
    /** SEED: the store's labour items (QuoteWorkTypeBean): hourly rate and standard hours. */
    private static final List<JsonObject> LABOUR = List.of(
            obj("id", 11, "uniqueId", 11, "workType", "Oil and filter change", "unitCost", 80, "taskTime", 0.5, "workCatogray", "Maintenance", "discountStatus", true),
            obj("id", 12, "uniqueId", 12, "workType", "Brake pad replacement", "unitCost", 80, "taskTime", 1.5, "workCatogray", "Repair", "discountStatus", true),
            obj("id", 13, "uniqueId", 13, "workType", "Diagnosis", "unitCost", 90, "taskTime", 1, "workCatogray", "Repair", "discountStatus", true));
    /** SEED: the store's quote option lists (CommonKVParamBean) by type: discount reasons, units, payment types. */
    private static final Map<String, List<JsonObject>> QUOTE_KV = Map.of(
            "discount", List.of(obj("label", "Loyal customer", "value", "LOYAL"), obj("label", "Promotion", "value", "PROMOTION"),
                    obj("label", "Other", "value", "OTHER")),
            "unit", List.of(obj("label", "pcs", "value", "PCS"), obj("label", "L", "value", "L"), obj("label", "set", "value", "SET")),
            "pay", List.of(obj("label", "Cash", "value", "CASH"), obj("label", "Card", "value", "CARD"), obj("label", "Bank transfer", "value", "TRANSFER")));

    static void register(BackendStub b) {
        // plans by car id (PlanListBean); finished and dropped plans stay, with a "state"
        Map<Long, List<JsonObject>> plans = new LinkedHashMap<>();
        quotes(b, plans);
        plans(b, plans);
        cars(b, plans);
    }

    // ------------------------------------------------------------------------ J10: car and owner

    private static void cars(BackendStub b, Map<Long, List<JsonObject>> plans) {
        ownerPhone(b);
        Map<String, JsonObject> resolved = new LinkedHashMap<>();
        questions(b, resolved);
        typedModel(b);
        parts(b);
        // the car with its owner, visits, staff and plan count (CarDetailInfoBean)
        b.on("GET", "mechanic/car/getCarForMechanicV0411", r -> {
            JsonObject car = car(b, r.qLong("carId", 0));
            JsonObject v = b.carView(car);
            JsonObject owner = b.store.ownerOf(car);
            v.addProperty("currentMiles", miles(car));
            v.addProperty("perMiles", perMiles(car));
            v.addProperty("arriveTimes", b.store.receiptsOf(lng(car, "carId"), false).size());
            v.addProperty("mobile", str(owner, "mobile").isEmpty() ? null : str(owner, "mobile"));
            v.addProperty("areaCode", str(owner, "areaCode").isEmpty() ? null : str(owner, "areaCode"));
            v.addProperty("portraitResourceId", "");
            v.addProperty("carBrandUrl", "");
            v.addProperty("needUpdateCarStyle", lng(car, "carStyleId") == 0);
            v.addProperty("hasWorkingDetection", false);
            v.addProperty("carTempletShow", true);
            v.addProperty("fuelType", lng(car, "fuelType"));
            v.addProperty("maintenancePlanAmount", open(plans, lng(car, "carId")).size());
            int thisMonth = 0;
            for (JsonObject p : open(plans, lng(car, "carId"))) {
                if (!YearMonth.parse(str(p, "warningDate")).isAfter(YearMonth.now())) {
                    thisMonth++;
                }
            }
            v.addProperty("thisMonthMaintenancePlanAmount", thisMonth);
            v.addProperty("questionAmount", unresolved(b, lng(car, "carId"), resolved).size());
            JsonArray staff = new JsonArray();
            for (long id : b.store.followups.getOrDefault(lng(car, "carId"), List.of())) {
                JsonObject s = Store.find(b.store.staff, "id", id);
                if (s != null) {
                    staff.add(obj("id", id, "name", str(s, "name"), "imgUrl", "", "postName", str(s, "postBaseName")));
                }
            }
            v.add("staffBaseList", staff);
            return v;
        });
        // the car form of the detail's edit sheet (UpdateCarDetailInfoBean)
        b.on("POST", "mechanic/car/updateCarDetailInfo", r -> {
            JsonObject in = r.jsonObject();
            JsonObject car = car(b, lng(in, "carId"));
            JsonObject form = in.deepCopy();
            form.add("carVin", in.get("vin"));
            form.add("estimateCurrentMiles", in.get("currentMiles"));
            form.add("carProductionDate", in.get("productionDate"));
            long style = lng(in, "carStyleId");
            b.store.applyCarForm(form, car, new JsonObject());
            JsonObject s = Store.find(b.store.styles, "carStyleId", style);
            if (s != null) {
                car.addProperty("carStyleName", str(s, "carStyleName"));
            }
            for (String k : new String[]{"insuranceBrandId", "insuranceBrandName", "insuranceDate"}) {
                if (in.has(k) && !in.get(k).isJsonNull()) {
                    car.add(k, in.get(k));
                }
            }
            return null;
        });
        // the car's visits (CarDetailInfoRecordBean): its orders, or the inspection / work orders they hold
        b.on("GET", "mechanic/car/getCarTableInfo", r -> {
            JsonObject car = car(b, r.qLong("carId", 0));
            String table = String.valueOf(r.q("table"));
            JsonArray out = new JsonArray();
            for (JsonObject receipt : b.store.receiptsOf(lng(car, "carId"), false)) {
                if ("detection".equals(table) || "construction".equals(table)) {
                    JsonElement t = receipt.getAsJsonObject("tables").get(table);
                    if (t != null && t.isJsonArray()) {
                        for (JsonElement e : t.getAsJsonArray()) {
                            JsonObject w = e.getAsJsonObject();
                            out.add(obj("id", lng(w, "workBaseId"), "tabInfo", table, "mgtCreate", str(receipt, "mgtCreate"),
                                    "serviceBaseNameList", names(Store.json(List.of(w))), "staffBaseList", new JsonArray()));
                        }
                    }
                } else {
                    JsonObject more = receipt.has("receiveBaseMore") ? receipt.getAsJsonObject("receiveBaseMore") : new JsonObject();
                    JsonArray services = new JsonArray();
                    names(receipt.getAsJsonObject("tables").get("construction")).forEach(services::add);
                    out.add(obj("id", lng(receipt, "id"), "tabInfo", table, "toStoreType", more.get("toStoreType"),
                            "toStoreTypeDesc", more.get("toStoreType"), "mgtCreate", str(receipt, "mgtCreate"),
                            "serviceBaseNameList", services, "staffBaseList", new JsonArray()));
                }
            }
            return out;
        });
    }

    /** SEED: the part kinds recorded for every car (productCategorySn, productCategoryName). */
    private static final String[][] PART_KINDS = {
            {"ENGINE_OIL", "Engine oil"}, {"OIL_FILTER", "Oil filter"}, {"BRAKE_FLUID", "Brake fluid"}};
    /** SEED: the brands the store offers per part kind (PartsOilBrandBean). */
    private static final Map<String, String[]> PART_BRANDS = Map.of(
            "ENGINE_OIL", new String[]{"Castrol", "Mobil", "Shell"},
            "OIL_FILTER", new String[]{"Bosch", "Mann"},
            "BRAKE_FLUID", new String[]{"ATE", "Bosch"});

    /** The car's parts and oil (X3PartsOilActivity): one row per part kind, with what was last recorded for it. */
    private static void parts(BackendStub b) {
        // carId -> productCategorySn -> the recorded part (CarPartsOilBean)
        Map<Long, Map<String, JsonObject>> recorded = new LinkedHashMap<>();
        b.on("GET", "carParts/getCarParts", r -> {
            JsonObject car = car(b, r.qLong("carId", 0));
            String word = r.q("keyWord") == null ? "" : r.q("keyWord").trim().toLowerCase();
            JsonArray out = new JsonArray();
            for (String[] kind : PART_KINDS) {
                JsonObject saved = recorded.getOrDefault(lng(car, "carId"), Map.of()).get(kind[0]);
                JsonObject row = saved != null ? saved.deepCopy() : obj("carId", lng(car, "carId"), "productCategorySn", kind[0]);
                row.addProperty("productCategoryName", kind[1]);
                if (word.isEmpty() || kind[1].toLowerCase().contains(word) || str(row, "carPartsName").toLowerCase().contains(word)) {
                    out.add(row);
                }
            }
            return out;
        });
        b.on("GET", "carParts/getCarPartsBrand", r -> {
            String kind = String.valueOf(r.q("productCategorySn"));
            JsonArray out = new JsonArray();
            for (String brand : PART_BRANDS.getOrDefault(kind, new String[0])) {
                out.add(obj("carPartsBrandName", brand, "carPartsBrandSn", kind + "-" + brand.toUpperCase(), "productCategorySn", kind));
            }
            return out;
        });
        b.on("POST", "carParts/saveOrUpdateCarParts", r -> {
            JsonObject in = r.jsonObject();
            JsonObject car = car(b, lng(in, "carId"));
            String kind = str(in, "productCategorySn");
            if (byStr(List.of(PART_KINDS).stream().map(k -> obj("sn", k[0])).toList(), "sn", kind) == null) {
                throw new BackendStub.Fail("unknown part kind " + kind);
            }
            JsonObject part = in.deepCopy();
            Map<String, JsonObject> parts = recorded.computeIfAbsent(lng(car, "carId"), k -> new LinkedHashMap<>());
            part.addProperty("id", parts.containsKey(kind) ? lng(parts.get(kind), "id") : b.store.nextId());
            part.addProperty("updatePartsDate", Store.now().substring(0, 16));
            part.addProperty("mgtModified", Store.now());
            parts.put(kind, part);
            return null;
        });
    }

    /**
     * A brand and model typed by hand (X3ManualEditeCarModelActivity). The AI check behind this call
     * cannot be had: the pair is checked against the store's own catalogue instead — known as typed:
     * valid; known but spelt otherwise: valid with the catalogue's spelling offered; unknown: not valid.
     */
    private static void typedModel(BackendStub b) {
        b.on("GET", "aiTool/validCarTypeInfo", r -> {
            String brand = String.valueOf(r.q("carBrandName")).trim();
            String style = String.valueOf(r.q("carStyleName")).trim();
            JsonObject knownBrand = null;
            JsonObject knownStyle = null;
            for (JsonObject br : b.store.brands) {
                if (str(br, "carBrandName").equalsIgnoreCase(brand)) {
                    knownBrand = br;
                }
            }
            for (JsonObject st : b.store.styles) {
                if (knownBrand != null && lng(st, "carBrandId") == lng(knownBrand, "carBrandId") && str(st, "carStyleName").equalsIgnoreCase(style)) {
                    knownStyle = st;
                }
            }
            boolean valid = knownStyle != null;
            boolean spelt = valid && str(knownBrand, "carBrandName").equals(brand) && str(knownStyle, "carStyleName").equals(style);
            return obj("status", 0, "data", obj("trueOrFalse", valid, "needCorrect", valid && !spelt,
                    "carBrand", valid ? str(knownBrand, "carBrandName") : brand, "carModel", valid ? str(knownStyle, "carStyleName") : style,
                    "reason", valid ? "" : "not a model the store knows"));
        });
    }

    /**
     * The car's questions: the basic functions found faulty in its orders' pre-service checks (J4's
     * "initial_check"), each with the services of that order's work orders as its fix, until one is
     * marked resolved (markResolve_V210628) — then it leaves the list.
     */
    private static void questions(BackendStub b, Map<String, JsonObject> resolved) {
        b.on("GET", "mechanic/car/getNotResolveQuestionsV2", r -> unresolved(b, car(b, r.qLong("carId", 0)).get("carId").getAsLong(), resolved));
        // the faults seen on cars of the same model (CarRiskBean): how many of those cars had each
        b.on("GET", "mechanic/receive/getCarStyleQuestion", r -> {
            JsonObject car = car(b, r.qLong("carId", 0));
            List<JsonObject> same = new ArrayList<>();
            for (JsonObject c : b.store.cars.values()) {
                if (lng(c, "carStyleId") == lng(car, "carStyleId")) {
                    same.add(c);
                }
            }
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject c : same) {
                java.util.Set<String> seen = new java.util.LinkedHashSet<>();
                for (JsonObject q : faults(b, lng(c, "carId"))) {
                    seen.add(str(q, "questionBaseDescription"));
                }
                seen.forEach(name -> counts.merge(name, 1, Integer::sum));
            }
            JsonArray list = new JsonArray();
            counts.forEach((name, n) -> list.add(obj("description", name, "unNormalAmount", n, "totalAmount", same.size(),
                    "unNormalPercent", (double) n / same.size())));
            int km = miles(car) / 10000 * 10000;
            return obj("id", lng(car, "carStyleId"), "carBrandName", str(car, "carBrandName"), "carStyleName", str(car, "carStyleName"),
                    "carAmount", same.size(), "startMile", km, "endMile", km + 10000, "mileArea", km + "-" + (km + 10000), "questionInfoList", list);
        });
        b.on("POST", "mechanic/car/markResolve_V210628", r -> {
            JsonObject in = r.jsonObject();
            String id = str(in, "workProcedureQuestionId");
            boolean known = false;
            for (JsonObject q : unresolved(b, lng(in, "carId"), resolved)) {
                known |= str(q, "workProcedureQuestionId").equals(id);
            }
            if (!known) {
                throw new BackendStub.Fail("no open question " + id);
            }
            resolved.put(id, in); // with what was said of each service: done in store (finishStatus) or not (deleteStatus, reason)
            return null;
        });
    }

    private static List<JsonObject> unresolved(BackendStub b, long carId, Map<String, JsonObject> resolved) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : faults(b, carId)) {
            if (!resolved.containsKey(str(q, "workProcedureQuestionId"))) {
                out.add(q);
            }
        }
        return out;
    }

    /** The faults (CarRiskQuestionBean) saved in the car's pre-service checks: basic functions left unticked. */
    private static List<JsonObject> faults(BackendStub b, long carId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject receipt : b.store.receiptsOf(carId, false)) {
            JsonElement check = receipt.getAsJsonObject("tables").get("initial_check");
            if (check == null || !check.isJsonArray()) {
                continue;
            }
            JsonArray fix = new JsonArray();
            JsonElement works = receipt.getAsJsonObject("tables").get("construction");
            for (int i = 0; works != null && works.isJsonArray() && i < works.getAsJsonArray().size(); i++) {
                JsonElement sns = works.getAsJsonArray().get(i).getAsJsonObject().get("serviceBaseSnList");
                for (int j = 0; sns != null && sns.isJsonArray() && j < sns.getAsJsonArray().size(); j++) {
                    JsonObject s = J7J15Routes.serviceBySn(sns.getAsJsonArray().get(j).getAsString());
                    if (s != null) {
                        fix.add(obj("serviceBaseSn", str(s, "sn"), "serviceBaseName", str(s, "name")));
                    }
                }
            }
            for (JsonElement e : check.getAsJsonArray()) {
                JsonObject section = e.getAsJsonObject();
                JsonElement items = section.get("questionToItemDetectionFirstVOList");
                if (!"sys_basic_function_001".equals(str(section, "questionToSystemSn")) || items == null || !items.isJsonArray()) {
                    continue;
                }
                for (JsonElement ie : items.getAsJsonArray()) {
                    JsonObject item = ie.getAsJsonObject();
                    if (item.has("selected") && !item.get("selected").getAsBoolean()) {
                        out.add(obj("workProcedureQuestionId", lng(receipt, "id") + ":" + str(item, "sn"),
                                "questionBaseDescription", str(item, "itemName"), "optionDescription", "Not working",
                                "questionBaseStatus", "MAJOR", "questionBaseStatusDesc", "Major", "serviceBaseName", "",
                                "toSystemName", str(section, "toSystem") + " · ", "toItemName", str(item, "itemName"),
                                "questionBaseType", "FIRST_CHECK", "workBaseId", 0, "isWorkProblem", false,
                                "serviceBaseList", fix.deepCopy(), "urlList", new JsonArray(), "resourceInfoList", new JsonArray()));
                    }
                }
            }
        }
        return out;
    }

    /**
     * The private half of the RSA key pair made for this machine; its public half is the pom's
     * module.rsaPublicKey (BuildConfig.RSA_PUBLIC_KEY), which utils/encrypt/RSAUtils encrypts with.
     */
    private static final String RSA_PRIVATE_KEY = "MIIEvwIBADANBgkqhkiG9w0BAQEFAASCBKkwggSlAgEAAoIBAQDTfzpo56IEiQemqfw+F7eL+JUrUL3l3rK4BLGxfF4V0V3m61JG"
            + "c6JuP3Am67FOQwMum4EfOIAT5oBfVpMmcHyWJEoPVA1gWnPSHgI7Bzn36X2xbn24R1CjB8c/SHDmljhDX1uZRTVd50JEv7P1Jrpq"
            + "mU/yI/Vl882vgAZKS3Z+yM8OcPlFVI21fYshNtKCXx5iTvYHdVYnqrl69A15BSyH0XAjC0/NVx485flenJGXyPDIEduGlM65SWSi"
            + "0W/L0yxK9o4Radi/OtWlNlusnkaCA4R9YQC4htd9nozh16x0N5mwtrEyB6hyI7X83PDqRCEX68PNSnaJ9JZg6nzhSkkvAgMBAAEC"
            + "ggEABIn5+G9kMEG6ms6SHckHhOcAWI4ijTDi2AUtxRfcsw4rvD13phBsP354CzXKt9nDUzg+JKvjP8oWHjWu8ce/PL+poTuWD+fR"
            + "DYTcWmT0zwfBTVIIO7C4H8+WbJrC5Yf6zCNbRWZRV2MTroMIuy2qGYiRySoRZa8+TlJqkCSfdegSV6smkiLVgf9lK0zogAR5ETru"
            + "XjbVjdU1hWLpo+t79P9ebBEOC7m4cenEqjg69T2yh8QN+8Bd4dfUuHhByPmMkbVFlLYpdvlzTqBNZL1lS+WFL3r7XWTUXP2WdbLZ"
            + "vDUyCh/fQCkXsnx7uXPiAkf0zqI/o7ilZ40WPeqjGV4DPQKBgQD9FBETSXWe5djKe2IEo6m95coYFT200lMGA3xqWIHtrK2Spakz"
            + "teWzMSLdkWfVyUDh9FcoCI10g4qmQjnQJCd9O6SZHWeero/6hdDUEgwrar3dzhydAaBHAytB3m61uyoqadZ1c3VojXxHOfBXsSQX"
            + "JBgsInJo7G6j/6Qzj5V+XQKBgQDV8EYw67BnD4wmifgmnUey/e4NVXfU50S1FmA+ae6QZpfSTsrWVHWqFrwtjMrzx9wZHhDWp+s1"
            + "CpHGbBApCCrPryfcBUFxpR0buRX8oUCmGE52uW3qm6eKmH3Ei5bvEVdJXC/6NtGdnXRXBT+DFC7bV0k2qRAXC0cwt+8w1na0+wKB"
            + "gQDrCnH5WaY1lv5Kv2B/Moj45qtUxpVylEurMB2inuS8mjzyD40fi3XzgFUDNoIbGTh7IfS4J4lIhsqEMsmCt7E9K+FomtiblT/+"
            + "ybzy2HgY8p+3mi8U2mfCy/ymxjBH87XrgjQ9DKgkHBMqC3Nd3hTIsSsKAkwDimIPSeN0R4vtuQKBgQDT/jS/kz0I0vow0jSopt9+"
            + "eWtjoRaOTODjhJm4HyY7xr2Ys2UBf03dTowHouUVLi1mYkmTO2+x7phHA5v73ND3XXxk5HxWDaRLbVthK7SxIZLWyKYnfThG+RZf"
            + "JWdZ3FgfJI+SJLIPug+nj1bBH8XSqaqt1FdSTmWr3AfT4CBe8wKBgQDGlSV0jbQxKXEaAhArsBYqboa3lVX6H+GORWzRm8ien01e"
            + "Aaj/1Aju2tVW/EyEXLDbkQjZtH8KfeKNhyAm4bzdB7eqf3o6qk52FMAhqfEVDsJUIpaeamxT/pzvgrWr0rHnEDBxd7Cho9y21MYu"
            + "4aliG49sgomj/Pwmen3UoaBkVw==";
    /** The captcha's background height and puzzle-piece size, in the pixels the dialog lays them out in. */
    private static final int CAPTCHA_HEIGHT = 150;
    private static final int CAPTCHA_PIECE = 40;
    /** How far (px) the dropped piece may be from the gap. */
    private static final int CAPTCHA_SLACK = 6;

    /** The owner's phone: slider captcha (X3VerificationDialog), SMS code and its check (X3BindOwnerPhoneFragment). */
    private static void ownerPhone(BackendStub b) {
        Map<String, JsonObject> captchas = b.store.captchas;
        java.security.SecureRandom random = new java.security.SecureRandom();

        // a puzzle for the width the dialog measured: a background with a gap and the piece that fills it
        b.on("GET", "auth/generateCaptcha", r -> {
            int width = Math.max(4 * CAPTCHA_PIECE, r.qInt("deviceWidth", 0));
            int x = CAPTCHA_PIECE + random.nextInt(width - 3 * CAPTCHA_PIECE);
            int y = random.nextInt(CAPTCHA_HEIGHT - CAPTCHA_PIECE);
            String sn = java.util.UUID.randomUUID().toString();
            captchas.put(sn, obj("x", x, "y", y, "passed", false, "used", false));
            java.awt.image.BufferedImage bg = new java.awt.image.BufferedImage(width, CAPTCHA_HEIGHT, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = bg.createGraphics();
            g.setColor(new java.awt.Color(0x9EC5E8));
            g.fillRect(0, 0, width, CAPTCHA_HEIGHT);
            g.setColor(new java.awt.Color(0x30405A));
            g.fillRect(x, y, CAPTCHA_PIECE, CAPTCHA_PIECE);
            g.dispose();
            java.awt.image.BufferedImage piece = new java.awt.image.BufferedImage(CAPTCHA_PIECE, CAPTCHA_PIECE, java.awt.image.BufferedImage.TYPE_INT_RGB);
            g = piece.createGraphics();
            g.setColor(new java.awt.Color(0x9EC5E8));
            g.fillRect(0, 0, CAPTCHA_PIECE, CAPTCHA_PIECE);
            g.dispose();
            return obj("captchaSn", sn, "bgImage", png(bg), "pieceImage", png(piece), "originalWidth", width,
                    "originalHeight", CAPTCHA_HEIGHT, "pieceSize", CAPTCHA_PIECE, "y", y);
        });
        // the dropped piece's offset, in an AES layer whose key is RSA-encrypted; inside, the captchaSn is sealed again
        b.on("POST", "auth/verifyCaptchaV2", r -> {
            JsonObject sealed = r.jsonObject();
            JsonObject v = com.google.gson.JsonParser.parseString(open(str(sealed, "encryptedKey"), str(sealed, "encryptedData"))).getAsJsonObject();
            String sn = open(str(v, "encryptedKey"), str(v, "encryptedData"));
            JsonObject c = captchas.get(sn);
            if (c == null || !sn.equals(str(v, "captchaSn")) || c.get("passed").getAsBoolean()) {
                throw new BackendStub.Fail("unknown captcha");
            }
            boolean ok = Math.abs(lng(v, "x") - lng(c, "x")) <= CAPTCHA_SLACK && lng(v, "y") == lng(c, "y");
            if (!ok) {
                captchas.remove(sn); // one try per puzzle: the dialog asks for a fresh one
            }
            c.addProperty("passed", ok);
            return ok;
        });
        // An SMS cannot be sent from here: the code is issued and kept in the store (Store.smsCodes),
        // where the device's part reads it. A code is only issued after a passed captcha, used once.
        b.on("POST", "valid/sendSmsCode", r -> {
            JsonObject in = r.jsonObject();
            String sn = open(str(in, "encryptedKey"), str(in, "encryptedData"));
            JsonObject c = captchas.get(sn);
            if (c == null || !sn.equals(str(in, "captchaSn")) || !c.get("passed").getAsBoolean() || c.get("used").getAsBoolean()) {
                throw new BackendStub.Fail("Please complete the verification first");
            }
            if (str(in, "mobile").isEmpty()) {
                throw new BackendStub.Fail("no mobile");
            }
            c.addProperty("used", true);
            String msgId = java.util.UUID.randomUUID().toString();
            b.store.smsCodes.put(msgId, obj("areaCode", str(in, "areaCode"), "mobile", str(in, "mobile"),
                    "code", String.format("%06d", random.nextInt(1_000_000))));
            return obj("msg_id", msgId);
        });
        // .../bindCarByPhoneV2/{areaCode}/{phoneNum}?msgId&smsCode: the code must be the one sent to that phone
        b.on("POST", "mechanic/receive/bindCarByPhoneV2/*", r -> {
            String[] seg = r.path.substring(r.path.indexOf("bindCarByPhoneV2/") + "bindCarByPhoneV2/".length()).split("/");
            JsonObject sms = r.q("msgId") == null ? null : b.store.smsCodes.get(r.q("msgId"));
            if (sms == null || seg.length != 2 || !str(sms, "areaCode").equals(seg[0]) || !str(sms, "mobile").equals(seg[1])
                    || !str(sms, "code").equals(r.q("smsCode"))) {
                throw new BackendStub.Fail("Wrong verification code");
            }
            sms.addProperty("verified", true);
            return null;
        });
    }

    /** The plain text sealed by the module: the AES key RSA-encrypted under our public key, the data AES-encrypted (utils/encrypt). */
    private static String open(String encryptedKey, String encryptedData) {
        try {
            javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(javax.crypto.Cipher.DECRYPT_MODE, java.security.KeyFactory.getInstance("RSA")
                    .generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(RSA_PRIVATE_KEY))));
            byte[] aesKey = rsa.doFinal(java.util.Base64.getDecoder().decode(encryptedKey));
            javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(aesKey, "AES"));
            return new String(aes.doFinal(java.util.Base64.getDecoder().decode(encryptedData)), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw new BackendStub.Fail("cannot read the encrypted verification data");
        }
    }

    private static String png(java.awt.image.BufferedImage image) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------------ J8: the quote

    private static void quotes(BackendStub b, Map<Long, List<JsonObject>> plans) {
        // quote id -> {id, receiveBaseId, carId, payStatus, ..., details: [ReceivePriceDetailVoListBean]}
        Map<Long, JsonObject> quotes = new LinkedHashMap<>();

        // the store's quote settings: unit prices may be changed on a quote, no rounding, no VAT
        b.on("GET", "newQuotation/getQuotationConfig", r -> obj("discountStatus", true, "vatRate", 0, "vatStatus", false));
        b.on("GET", "newQuotation/showQuotationType", r -> QUOTE_KV.getOrDefault(String.valueOf(r.q("type")), List.of()));
        // the percent discounts the store offers as one-tap choices (fractions)
        b.on("GET", "newQuotation/getDiscountConfig", r -> List.of(0.05, 0.1, 0.15, 0.2));
        b.on("GET", "newQuotation/showPricePayType", r -> QUOTE_KV.get("pay"));
        // The AI estimate is a service that cannot be had: its config answers "no raise" and no type.
        b.on("GET", "newQuotation/getAiEstimateConfig", r -> obj("id", 0, "raisePrice", 0, "type", ""));
        // The store defines no extra (self-defined) columns for DIY parts or labour.
        b.on("GET", "newQuotation/getQuotationFieldByType", r -> obj("columnList", new JsonArray(), "isParts", "parts".equals(r.q("type"))));
        b.on("GET", "quotation/getPriceSelfColumnList", r -> obj("columnList", new JsonArray()));
        // what the order's inspection and work orders hold (X3QuoteWorkDetection)
        b.on("GET", "newQuotation/getServerCount", r -> {
            JsonObject tables = b.receipt(r.qLong("receiveBaseId", 0)).getAsJsonObject("tables");
            JsonArray work = names(tables.get("construction"));
            JsonArray detection = names(tables.get("detection"));
            return obj("workNameList", work, "detectionNameList", detection, "workCount", work.size(), "detectionCount", detection.size());
        });
        b.on("GET", "newQuotation/pagePartsInfo", r -> page(PARTS, "name", r.q("keyword"), r.qInt("pageNum", 1), r.qInt("pageSize", 20)));
        b.on("GET", "newQuotation/pageWorkList", r -> page(LABOUR, "workType", r.q("keyword"), r.qInt("pageNum", 1), r.qInt("pageSize", 20)));

        // SelectWorkActivity's list when adding services to a quote: the store's services (J7J15Routes.SERVICES) by category
        b.on("GET", "order/getServiceBaseListInfoForWorkV0630", r -> {
            String kw = r.q("keyWord") == null ? "" : r.q("keyWord").toLowerCase();
            Map<String, JsonArray> byCategory = new LinkedHashMap<>();
            for (JsonObject sv : J7J15Routes.SERVICES) {
                if (str(sv, "name").toLowerCase().contains(kw)) {
                    byCategory.computeIfAbsent(str(sv, "serviceCategoryName"), k -> new JsonArray()).add(obj("name", str(sv, "name"),
                            "sn", str(sv, "sn"), "serviceCategoryName", str(sv, "serviceCategoryName"),
                            "sortLetters", str(sv, "name").substring(0, 1).toUpperCase(), "hasFee", false));
                }
            }
            List<JsonObject> out = new ArrayList<>();
            byCategory.forEach((category, list) -> out.add(obj("serviceCategoryName", category, "serviceCategoryValue", category,
                    "shopCategoryEntityList", Store.arr(obj("name", category, "serviceCategoryName", category, "serviceBaseEntityList", list)))));
            return out;
        });
        // services added to the order's quote (the quote is made with the first one)
        b.on("POST", "newQuotation/saveReceivePriceSnList", r -> {
            JsonObject receipt = b.receipt(r.qLong("receiveBaseId", 0));
            JsonObject q = quotes.get(r.qLong("receivePriceId", 0));
            if (q == null) {
                q = quoteOf(quotes, lng(receipt, "id"));
            }
            if (q == null) {
                long id = b.store.nextId();
                q = obj("id", id, "receiveBaseId", lng(receipt, "id"), "carId", lng(receipt, "carId"), "payStatus", false,
                        "mgtCreate", Store.now(), "details", new JsonArray());
                quotes.put(id, q);
            }
            JsonArray added = new JsonArray();
            for (JsonElement e : r.jsonArray()) {
                JsonObject service = J7J15Routes.serviceBySn(e.getAsString());
                if (service == null) {
                    throw new BackendStub.Fail("unknown service " + e.getAsString());
                }
                JsonObject d = obj("id", b.store.nextId(), "receiveBaseId", lng(receipt, "id"), "receivePriceId", lng(q, "id"),
                        "carId", lng(receipt, "carId"), "serviceBaseSn", str(service, "sn"), "serviceBaseName", str(service, "name"),
                        "serverBaseSn", str(service, "sn"), "serverBaseName", str(service, "name"), "remark", "",
                        "quotationPartsInfoVOList", new JsonArray(), "quotationWorkInfoVOList", new JsonArray());
                q.getAsJsonArray("details").add(d);
                added.add(d);
            }
            return priced(b, q, added);
        });
        b.on("GET", "newQuotation/moveGetQuotationById", r -> view(b, quote(quotes, r.qLong("id", 0))));
        // one service's parts and labour as the screen holds them
        b.on("POST", "newQuotation/updateReceivePriceDetail", r -> {
            JsonObject in = r.jsonObject();
            JsonObject q = quoteOfDetail(quotes, lng(in, "id"));
            JsonObject d = detail(q, lng(in, "id"));
            d.add("quotationPartsInfoVOList", lines(b, in.get("quotationPartsInfoVOList")));
            d.add("quotationWorkInfoVOList", lines(b, in.get("quotationWorkInfoVOList")));
            if (in.has("remark") && !in.get("remark").isJsonNull()) {
                d.add("remark", in.get("remark"));
            }
            priced(b, q, null);
            return null;
        });
        b.on("POST", "newQuotation/updatePriceDetailDiscount", r -> {
            JsonObject in = r.jsonObject();
            JsonObject q = quoteOfDetail(quotes, lng(in, "priceDetailId"));
            JsonObject d = detail(q, lng(in, "priceDetailId"));
            JsonObject line = null;
            for (JsonElement e : d.getAsJsonArray("parts".equals(str(in, "type")) ? "quotationPartsInfoVOList" : "quotationWorkInfoVOList")) {
                if (lng(e.getAsJsonObject(), "uniqueId") == lng(in, "uniqueId")) {
                    line = e.getAsJsonObject();
                }
            }
            if (line == null) {
                throw new BackendStub.Fail("no quote line " + str(in, "uniqueId"));
            }
            line.addProperty("discountStatus", true);
            for (String k : new String[]{"discountType", "discountRate", "discountReason", "discountReasonDesc"}) {
                line.add(k, in.has(k) ? in.get(k) : null);
            }
            priced(b, q, null);
            return null;
        });
        // the whole quote as the screen holds it (QuotationInfo)
        b.on("POST", "quotation/saveOrUpdateReceivePriceV1216", r -> {
            JsonObject in = r.jsonObject();
            JsonObject q = quoteOf(quotes, lng(in, "receiveBaseId"));
            if (q == null) {
                throw new BackendStub.Fail("no quote for service order " + str(in, "receiveBaseId"));
            }
            if (in.has("deletePriceDetailIdList") && in.get("deletePriceDetailIdList").isJsonArray()) {
                for (JsonElement e : in.getAsJsonArray("deletePriceDetailIdList")) {
                    removeDetail(q, e.getAsLong());
                }
            }
            if (in.has("receivePriceDetailVoList") && in.get("receivePriceDetailVoList").isJsonArray()) {
                for (JsonElement e : in.getAsJsonArray("receivePriceDetailVoList")) {
                    JsonObject di = e.getAsJsonObject();
                    JsonObject d = detail(q, lng(di, "id"));
                    d.add("quotationPartsInfoVOList", lines(b, di.get("quotationPartsInfoVOList")));
                    d.add("quotationWorkInfoVOList", lines(b, di.get("quotationWorkInfoVOList")));
                }
            }
            priced(b, q, null);
            return view(b, q);
        });
        b.on("POST", "newQuotation/deleteReceivePriceDetailById", r -> {
            for (JsonElement e : r.jsonArray()) {
                long id = Long.parseLong(e.getAsString());
                JsonObject q = quoteOfDetail(quotes, id);
                removeDetail(q, id);
                priced(b, q, null);
            }
            return null;
        });
        b.on("GET", "order/delReceivePrice", r -> {
            JsonObject q = quote(quotes, r.qLong("id", 0));
            quotes.remove(lng(q, "id"));
            b.receipt(lng(q, "receiveBaseId")).getAsJsonObject("tables").add("quoted_price", new JsonArray());
            return null;
        });
        // the quote's price breakdown (QuoteAllDiscountDesBean)
        b.on("GET", "newQuotation/getQuotationPrice", r -> {
            JsonObject v = view(b, quote(quotes, r.qLong("id", 0)));
            return obj("id", lng(v, "id"), "priceTotal", v.get("priceTotal"), "realPaymentPrice", v.get("realPaymentPrice"),
                    "preferential", v.get("preferential"), "partsPrice", v.get("accessoriesPriceTotal"), "labourPrice", v.get("manHoursPriceTotal"),
                    "discountPrice", v.get("preferential"), "partsDiscountPrice", v.get("partsDiscount"), "labourDiscountPrice", v.get("labourDiscount"),
                    "vatStatus", false, "totalVatPrice", 0, "taxableAmountPrice", v.get("realPaymentPrice"), "laborVatRate", 0, "partsVatRate", 0,
                    "preferentialInfoVOList", new JsonArray(), "taxableAmountList", new JsonArray());
        });
        b.on("GET", "quotation/getQuotationCarPlan", r -> quotePlans(b, quote(quotes, r.qLong("id", 0)), plans));
        b.on("GET", "quotation/showDelCause", r -> DROP_REASONS);
        // what the quote's paying customer chose for each plan (X3EditePlanInQuoteActivity): done, dropped with a cause, or kept
        b.on("POST", "newQuotation/updateCarPlanStatus", r -> {
            JsonObject in = r.jsonObject();
            if (in.has("planInfoList") && in.get("planInfoList").isJsonArray()) {
                for (JsonElement e : in.getAsJsonArray("planInfoList")) {
                    JsonObject pi = e.getAsJsonObject();
                    JsonObject p = plan(plans, lng(pi, "carMaintenancePlanId"));
                    String op = str(pi, "priceOperationStatusEnum");
                    if ("FINISH".equals(op)) {
                        p.addProperty("state", "DONE");
                        p.addProperty("doneMiles", miles(b.store.cars.get(lng(p, "carId"))));
                        p.addProperty("doneDate", Store.now().substring(0, 10));
                    } else if ("DELETE".equals(op)) {
                        p.addProperty("state", "DROPPED");
                        p.addProperty("dropReason", str(pi, "delCause"));
                        p.addProperty("dropReasonText", str(pi, "delCauseDesc"));
                    } else if ("UPDATE".equals(op) || "CREATE".equals(op)) {
                        p.add("warningDate", pi.get("warningDate"));
                        p.add("nextReplaceCycleKm", pi.get("nextReplaceCycleKm"));
                        p.add("reductionType", pi.get("reductionType"));
                    }
                }
            }
            return null;
        });
        // marking the quote paid (X3BottomQuoteMarkPayDialog)
        b.on("POST", "newQuotation/updateReceivePricePayStatusNew", r -> {
            JsonObject in = r.jsonObject();
            JsonObject q = quote(quotes, lng(in, "receivePriceId"));
            q.addProperty("payStatus", true);
            for (String k : new String[]{"payType", "payMoney", "payTime", "remark", "operatorName"}) {
                q.add(k, in.has(k) ? in.get(k) : null);
            }
            priced(b, q, null);
            return null;
        });
    }

    /** The car's open maintenance plans as the quote's plan list (PlaneInQuoteBean), after it is paid. */
    private static JsonObject quotePlans(BackendStub b, JsonObject q, Map<Long, List<JsonObject>> plans) {
        JsonObject car = b.store.cars.get(lng(q, "carId"));
        JsonArray list = new JsonArray();
        for (JsonObject p : open(plans, lng(q, "carId"))) {
            list.add(obj("carMaintenancePlanId", lng(p, "id"), "nextReplaceCycleKm", p.get("nextReplaceCycleKm"), "receivePriceId", lng(q, "id"),
                    "recommend", true, "reductionType", str(p, "reductionType"), "serviceBaseName", str(p, "serviceBaseName"),
                    "serviceBaseSn", str(p, "serviceBaseSn"), "warningDate", str(p, "warningDate"), "priceOperationStatusEnum", "",
                    "currentMiles", p.get("currentMiles"), "perMiles", p.get("perMiles")));
        }
        return obj("currentMiles", miles(car), "perMiles", perMiles(car), "receiveBaseId", lng(q, "receiveBaseId"),
                "receivePriceId", lng(q, "id"), "planInfoList", list);
    }

    /** Works out each line's, service's and the quote's totals by the module's own rules, and refreshes J3's quote tab. */
    private static JsonArray priced(BackendStub b, JsonObject q, JsonArray answer) {
        double parts = 0, labour = 0, partsNet = 0, labourNet = 0;
        for (JsonElement e : q.getAsJsonArray("details")) {
            JsonObject d = e.getAsJsonObject();
            double dParts = 0, dLabour = 0, dPartsNet = 0, dLabourNet = 0;
            for (JsonElement le : d.getAsJsonArray("quotationPartsInfoVOList")) {
                JsonObject l = le.getAsJsonObject();
                // a part line costs quantity x unit price (X3QuoteEditePopUpWindow)
                double total = num(l, "partsAmount") * num(l, "unitCost");
                l.addProperty("totalPrice", total);
                dParts += total;
                dPartsNet += discounted(l, total);
            }
            for (JsonElement le : d.getAsJsonArray("quotationWorkInfoVOList")) {
                JsonObject l = le.getAsJsonObject();
                // a labour line costs unit price x hours (X3WorkPartsActivity)
                double total = num(l, "unitCost") * num(l, "taskTime");
                l.addProperty("totalPrice", total);
                l.addProperty("manHoursPrice", total);
                dLabour += total;
                dLabourNet += discounted(l, total);
            }
            d.addProperty("accessoriesPrice", dPartsNet);
            d.addProperty("manHoursPrice", dLabourNet);
            d.addProperty("price", dPartsNet + dLabourNet);
            d.addProperty("vatPrice", 0);
            d.addProperty("varPriceTotal", dPartsNet + dLabourNet);
            d.addProperty("originalTotalPrice", dParts + dLabour);
            d.addProperty("discountStatus", dParts + dLabour != dPartsNet + dLabourNet);
            parts += dParts;
            labour += dLabour;
            partsNet += dPartsNet;
            labourNet += dLabourNet;
        }
        q.addProperty("accessoriesPriceTotal", parts);
        q.addProperty("manHoursPriceTotal", labour);
        q.addProperty("priceTotal", parts + labour);
        q.addProperty("realPaymentPrice", partsNet + labourNet);
        q.addProperty("preferential", parts + labour - partsNet - labourNet);
        q.addProperty("partsDiscount", parts - partsNet);
        q.addProperty("labourDiscount", labour - labourNet);
        q.addProperty("vatPrice", 0);
        q.addProperty("mgtModified", Store.now());
        // J3's quote tab (ServiceQuoteBean)
        JsonObject receipt = b.receipt(lng(q, "receiveBaseId"));
        JsonArray serviceNames = new JsonArray();
        q.getAsJsonArray("details").forEach(e -> serviceNames.add(str(e.getAsJsonObject(), "serviceBaseName")));
        JsonArray tab = new JsonArray();
        tab.add(obj("id", lng(q, "id"), "receiveBaseId", lng(q, "receiveBaseId"), "carNum", str(b.store.cars.get(lng(q, "carId")), "carNum"),
                "storeBaseName", Store.STORE_NAME, "payStatus", q.get("payStatus"), "priceTotal", q.get("priceTotal"),
                "realPaymentPrice", q.get("realPaymentPrice"), "preferential", q.get("preferential"), "vatPrice", 0,
                "mgtCreate", str(q, "mgtCreate"), "mgtModified", str(q, "mgtModified"), "serviceBaseNameList", serviceNames));
        receipt.getAsJsonObject("tables").add("quoted_price", tab);
        return answer;
    }

    /** A line's price after its discount: a percent is kept as a fraction, money as an amount (X3QuoteAddDiscountPopUpWindow). */
    private static double discounted(JsonObject l, double total) {
        if (!l.has("discountStatus") || !l.get("discountStatus").getAsBoolean()) {
            return total;
        }
        if ("DISCOUNT_PERCENT".equals(str(l, "discountType"))) {
            return total * (1 - num(l, "discountRate"));
        }
        if ("DISCOUNT_MONEY".equals(str(l, "discountType"))) {
            return total - num(l, "discountRate");
        }
        return total;
    }

    /** The lines as sent, each new one given an id. */
    private static JsonArray lines(BackendStub b, JsonElement in) {
        JsonArray out = new JsonArray();
        if (in != null && in.isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray()) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                if (lng(l, "uniqueId") == 0) {
                    l.addProperty("uniqueId", b.store.nextId());
                }
                out.add(l);
            }
        }
        return out;
    }

    /** QuotationInfo for a quote. */
    private static JsonObject view(BackendStub b, JsonObject q) {
        JsonObject v = q.deepCopy();
        v.add("receivePriceDetailVoList", v.remove("details"));
        v.add("preferentialInfoVoList", new JsonArray());
        v.addProperty("isUpdatePrice", true);
        v.addProperty("isUpdateLabourPrice", true);
        v.addProperty("laborPriceIsCeil", false);
        return v;
    }

    private static JsonObject page(List<JsonObject> all, String nameKey, String keyword, int pageNum, int pageSize) {
        String kw = keyword == null ? "" : keyword.trim().toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : all) {
            if (str(o, nameKey).toLowerCase().contains(kw)) {
                hits.add(o);
            }
        }
        int page = Math.max(1, pageNum);
        int size = Math.max(1, pageSize);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            list.add(hits.get(i).deepCopy());
        }
        return obj("total", hits.size(), "size", list.size(), "pageNum", page, "pageSize", size,
                "pages", (hits.size() + size - 1) / size, "timestamp", System.currentTimeMillis(), "list", list);
    }

    private static JsonArray names(JsonElement table) {
        JsonArray out = new JsonArray();
        if (table != null && table.isJsonArray()) {
            for (JsonElement e : table.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    out.add(!str(o, "serviceBaseNameItem").isEmpty() ? str(o, "serviceBaseNameItem") : str(o, "name"));
                }
            }
        }
        return out;
    }

    private static JsonObject quote(Map<Long, JsonObject> quotes, long id) {
        JsonObject q = quotes.get(id);
        if (q == null) {
            throw new BackendStub.Fail("no quote " + id);
        }
        return q;
    }

    private static JsonObject quoteOf(Map<Long, JsonObject> quotes, long receiveBaseId) {
        for (JsonObject q : quotes.values()) {
            if (lng(q, "receiveBaseId") == receiveBaseId) {
                return q;
            }
        }
        return null;
    }

    private static JsonObject quoteOfDetail(Map<Long, JsonObject> quotes, long detailId) {
        for (JsonObject q : quotes.values()) {
            for (JsonElement e : q.getAsJsonArray("details")) {
                if (lng(e.getAsJsonObject(), "id") == detailId) {
                    return q;
                }
            }
        }
        throw new BackendStub.Fail("no quoted service " + detailId);
    }

    private static JsonObject detail(JsonObject q, long id) {
        for (JsonElement e : q.getAsJsonArray("details")) {
            if (lng(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendStub.Fail("no quoted service " + id);
    }

    private static void removeDetail(JsonObject q, long id) {
        JsonArray details = q.getAsJsonArray("details");
        for (int i = 0; i < details.size(); i++) {
            if (lng(details.get(i).getAsJsonObject(), "id") == id) {
                details.remove(i);
                return;
            }
        }
    }

    private static double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
    }

    // ------------------------------------------------------------------------ J9: maintenance plans

    private static void plans(BackendStub b, Map<Long, List<JsonObject>> plans) {

        b.on("GET", "carplan/getCarMaintenancePlanListV2", r -> {
            JsonObject car = car(b, r.qLong("carId", 0));
            List<JsonObject> open = open(plans, lng(car, "carId"));
            JsonArray planList = new JsonArray();
            open.forEach(planList::add);
            JsonArray maintenanceList = new JsonArray();
            for (JsonObject s : SCHEDULE) {
                if (byStr(open, "serviceBaseSn", str(s, "serviceBaseSn")) == null) {
                    JsonObject last = lastDone(plans, lng(car, "carId"), str(s, "serviceBaseSn"));
                    maintenanceList.add(obj("serviceBaseSn", str(s, "serviceBaseSn"), "serviceBaseName", str(s, "serviceBaseName"),
                            "recommendedCycleKm", lng(s, "recommendedCycleKm"), "recommendedCycleTime", str(s, "recommendedCycleTime"),
                            "reductionType", "MILE", "lastReplaceKm", last == null ? null : str(last, "doneMiles"),
                            "lastReplaceTime", last == null ? null : str(last, "doneDate"), "url", "", "urlId", ""));
                }
            }
            return obj("estimateCurrentMiles", miles(car), "size", open.size(), "maintenanceList", maintenanceList, "planList", planList);
        });
        b.on("POST", "carplan/saveCarMaintenancePlanList", r -> {
            JsonObject body = r.jsonObject();
            JsonObject car = car(b, lng(body, "carId"));
            List<JsonObject> list = plans.computeIfAbsent(lng(car, "carId"), k -> new ArrayList<>());
            for (JsonElement e : body.getAsJsonArray("serviceInfoList")) {
                JsonObject in = e.getAsJsonObject();
                JsonObject s = byStr(SCHEDULE, "serviceBaseSn", str(in, "serviceSn"));
                if (s == null) {
                    throw new BackendStub.Fail("unknown service " + str(in, "serviceSn"));
                }
                long id = b.store.nextId();
                int miles = miles(car);
                list.add(obj("id", id, "carMaintencenPlanId", id, "carId", lng(car, "carId"), "carNum", str(car, "carNum"),
                        "carOwnerUserId", lng(car, "carOwnerUserId"), "serviceBaseSn", str(s, "serviceBaseSn"),
                        "serviceBaseName", str(s, "serviceBaseName"), "reductionType", str(in, "reductionType"),
                        "currentMiles", miles, "perMiles", perMiles(car), "nextReplaceCycleKm", miles + lng(s, "recommendedCycleKm"),
                        "warningDate", YearMonth.now().plusMonths(lng(s, "recommendedCycleTime")).toString(),
                        "date", Store.now().substring(0, 10), "workBaseId", 0, "state", "OPEN"));
            }
            return null;
        });
        b.on("POST", "notification/finishCarMaintenancePlan", r -> {
            JsonObject p = plan(plans, r.qLong("id", 0));
            JsonObject car = b.store.cars.get(lng(p, "carId"));
            p.addProperty("state", "DONE");
            p.addProperty("doneMiles", miles(car));
            p.addProperty("doneDate", Store.now().substring(0, 10));
            return null;
        });
        b.on("POST", "notification/updateCarMaintenancePlan", r -> {
            JsonObject in = r.jsonObject();
            JsonObject p = plan(plans, lng(in, "id"));
            for (String k : new String[]{"warningDate", "nextReplaceCycleKm", "reductionType"}) {
                if (in.has(k) && !in.get(k).isJsonNull()) {
                    p.add(k, in.get(k));
                }
            }
            return null;
        });
        b.on("POST", "notification/deleteCarMaintenancePlan", r -> {
            JsonObject p = plan(plans, r.qLong("id", 0));
            p.addProperty("state", "DROPPED");
            p.addProperty("dropReason", r.q("reason"));
            p.addProperty("dropReasonText", r.q("otherReason"));
            return null;
        });
        b.on("GET", "mechanic/receive/showUnCompleteReasonEnum", r -> DROP_REASONS);
        // what the maker's plan screen saved (UpdateMainTainPlan), by "carId serviceBaseSn": lastReplaceKm, lastReplaceTime
        Map<String, JsonObject> replaced = new LinkedHashMap<>();
        b.on("POST", "maintenance/updateMaintenanceServcie", r -> {
            JsonObject in = r.jsonObject();
            JsonObject car = car(b, lng(in, "carId"));
            for (JsonElement e : in.has("maintenanceServiceList") ? in.getAsJsonArray("maintenanceServiceList") : new JsonArray()) {
                JsonObject s = e.getAsJsonObject();
                replaced.put(lng(car, "carId") + " " + str(s, "serviceBaseSn"),
                        obj("lastReplaceKm", s.get("lastReplaceKm"), "lastReplaceTime", s.get("lastReplaceTime")));
            }
            return null;
        });
        // the maker's schedule with when each item was last done (MainTainPlanBean)
        b.on("GET", "maintenance/listMaintenanceServcieByCarId", r -> {
            JsonObject car = car(b, r.qLong("carId", 0));
            JsonArray out = new JsonArray();
            for (JsonObject s : SCHEDULE) {
                JsonObject last = lastDone(plans, lng(car, "carId"), str(s, "serviceBaseSn"));
                JsonObject kept = replaced.get(lng(car, "carId") + " " + str(s, "serviceBaseSn"));
                JsonObject o = s.deepCopy();
                o.add("lastReplaceKm", kept != null ? kept.get("lastReplaceKm") : last == null ? null : last.get("doneMiles"));
                o.add("lastReplaceTime", kept == null ? null : kept.get("lastReplaceTime"));
                o.addProperty("url", "");
                out.add(o);
            }
            return out;
        });
        // delivery-stage plan (PlanDeliveryBean): the car's open plans, ifExpire keeps only those due by now
        b.on("GET", "receiveBase/getCarPlan", r -> {
            JsonObject car = car(b, r.qLong("carId", 0));
            boolean dueOnly = Boolean.parseBoolean(r.q("ifExpire"));
            JsonArray out = new JsonArray();
            for (JsonObject p : open(plans, lng(car, "carId"))) {
                boolean due = !YearMonth.parse(str(p, "warningDate")).isAfter(YearMonth.now())
                        || lng(p, "nextReplaceCycleKm") <= miles(car);
                if (!dueOnly || due) {
                    out.add(obj("id", lng(p, "id"), "currentMiles", lng(p, "currentMiles"), "nextReplaceCycleKm", str(p, "nextReplaceCycleKm"),
                            "recommend", due, "reductionType", str(p, "reductionType"), "serviceBaseName", str(p, "serviceBaseName"),
                            "warningDate", str(p, "warningDate")));
                }
            }
            return out;
        });
    }

    private static List<JsonObject> open(Map<Long, List<JsonObject>> plans, long carId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : plans.getOrDefault(carId, List.of())) {
            if ("OPEN".equals(str(p, "state"))) {
                out.add(p);
            }
        }
        return out;
    }

    private static JsonObject lastDone(Map<Long, List<JsonObject>> plans, long carId, String sn) {
        JsonObject last = null;
        for (JsonObject p : plans.getOrDefault(carId, List.of())) {
            if ("DONE".equals(str(p, "state")) && sn.equals(str(p, "serviceBaseSn"))) {
                last = p;
            }
        }
        return last;
    }

    private static JsonObject plan(Map<Long, List<JsonObject>> plans, long id) {
        for (List<JsonObject> list : plans.values()) {
            for (JsonObject p : list) {
                if (lng(p, "id") == id) {
                    return p;
                }
            }
        }
        throw new BackendStub.Fail("no maintenance plan " + id);
    }

    // ------------------------------------------------------------------------ shared

    static JsonObject byStr(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static JsonObject car(BackendStub b, long carId) {
        JsonObject car = b.store.cars.get(carId);
        if (car == null) {
            throw new BackendStub.Fail("no car " + carId);
        }
        return car;
    }

    /** The car's saved mileage as a whole number (0 when none was saved). */
    static int miles(JsonObject car) {
        String m = str(car, "estimateCurrentMiles");
        return m.matches("\\d+(\\.\\d+)?") ? (int) Double.parseDouble(m) : 0;
    }

    private static double perMiles(JsonObject car) {
        String m = str(car, "perMiles");
        return m.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(m) : 0;
    }
}
