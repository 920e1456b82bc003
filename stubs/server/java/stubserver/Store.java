/*
 * Keeps all server state in memory in one object: fixed catalogue and option lists, plus maps of
 * cars, owners and receipts keyed by ids from a counter that starts above 1000. The constructor
 * rebuilds the tabs and creates one car with a receipt under DETECTION_MODE_ORDER, so each new
 * Store starts from the same state. carFor makes a car with an empty owner the first time a plate
 * is seen. newReceipt adds a first timeline event. applyCarForm merges a posted form into the car,
 * owner and receipt, then fills brand, style, type and colour names from the catalogue by id.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in's one in-memory store. Entities are kept as JSON objects whose member names are the
 * ones the module's response beans read, so the handlers render them without mapping tables.
 * Everything the endpoints answer is computed from here; the only fixed data is the SEED section
 * (reference data the module needs in order to work at all).
 */
final class Store {

    // ---------------------------------------------------------------- SEED (stand-in reference data)

    /** Receipt statuses (ReceiveStatusBean): id, statusName, statusValue. */
    final List<JsonObject> statuses = List.of(
            obj("id", 1, "statusName", "Received", "statusValue", "RECEIVED", "selected", true),
            obj("id", 2, "statusName", "In service", "statusValue", "IN_SERVICE", "selected", false),
            obj("id", 3, "statusName", "Completed", "statusValue", "COMPLETED", "selected", false));
    static final long STATUS_RECEIVED = 1;
    static final long STATUS_IN_SERVICE = 2;
    static final long STATUS_COMPLETED = 3;

    /** The store's staff (X3HandStaffBean / AddStaffBean / StaffBaseListBean take their fields from here). */
    final List<JsonObject> staff = List.of(
            obj("id", 101, "name", "Alex Turner", "postBaseName", "Service advisor"),
            obj("id", 102, "name", "Sam Patel", "postBaseName", "Technician"),
            obj("id", 103, "name", "Jo Evans", "postBaseName", "Workshop manager"));

    /** Car catalogue: brands, their styles, and the styles' types. */
    final List<JsonObject> brands = List.of(
            obj("carBrandId", 1, "carBrandName", "Ford", "sortLetters", "F"),
            obj("carBrandId", 2, "carBrandName", "Toyota", "sortLetters", "T"),
            obj("carBrandId", 3, "carBrandName", "Volkswagen", "sortLetters", "V"));
    final List<JsonObject> styles = List.of(
            obj("carStyleId", 11, "carBrandId", 1, "carStyleName", "Focus"),
            obj("carStyleId", 12, "carBrandId", 1, "carStyleName", "Fiesta"),
            obj("carStyleId", 21, "carBrandId", 2, "carStyleName", "Corolla"),
            obj("carStyleId", 22, "carBrandId", 2, "carStyleName", "Yaris"),
            obj("carStyleId", 31, "carBrandId", 3, "carStyleName", "Golf"));
    final List<JsonObject> types = List.of(
            obj("id", 111, "carStyleId", 11, "type", "1.0 EcoBoost", "modelYear", "2019", "capacity", "1.0", "engineCode", "M1DA", "power", "92kW"),
            obj("id", 121, "carStyleId", 12, "type", "1.1 Ti-VCT", "modelYear", "2018", "capacity", "1.1", "engineCode", "XYJB", "power", "63kW"),
            obj("id", 211, "carStyleId", 21, "type", "1.8 Hybrid", "modelYear", "2020", "capacity", "1.8", "engineCode", "2ZR-FXE", "power", "90kW"),
            obj("id", 221, "carStyleId", 22, "type", "1.5 VVT-i", "modelYear", "2021", "capacity", "1.5", "engineCode", "M15A", "power", "92kW"),
            obj("id", 311, "carStyleId", 31, "type", "1.5 TSI", "modelYear", "2020", "capacity", "1.5", "engineCode", "DPCA", "power", "110kW"));
    /** Body colours offered by showCarPicAndColor (CarPicAndColorBean). */
    final List<JsonObject> colours = List.of(
            obj("colorId", 1, "colourType", 1, "type", "White", "colourRgb", "#FFFFFF"),
            obj("colorId", 2, "colourType", 1, "type", "Black", "colourRgb", "#000000"),
            obj("colorId", 3, "colourType", 1, "type", "Silver", "colourRgb", "#C0C0C0"),
            obj("colorId", 4, "colourType", 1, "type", "Blue", "colourRgb", "#1E4FA0"));
    /** Options lists: to-store types and insurers (X3OpItemBean). */
    final List<JsonObject> toStoreTypes = List.of(
            obj("id", 1, "label", "Walk-in", "value", "WALK_IN", "name", "Walk-in"),
            obj("id", 2, "label", "Booked", "value", "BOOKED", "name", "Booked"));
    final List<JsonObject> insurers = List.of(
            obj("id", 1, "label", "Acme Insurance", "value", "1", "name", "Acme Insurance", "status", "1"),
            obj("id", 2, "label", "Northwind Mutual", "value", "2", "name", "Northwind Mutual", "status", "1"));
    /** Create-order form config (CarCreateConfigBean). */
    final JsonObject createCarConfig = obj("carTempletShow", true, "firstNameRequired", false, "mobileRequired", false,
            "salutationShow", true, "salutationRequired", false, "vinShow", true, "vinRequired", false,
            "fuelTypeShow", true, "shopServiceShow", true, "oilMileShow", true, "specialNoteIsFirstShow", true);
    {
        JsonArray fuel = new JsonArray();
        String[] fuels = {"Petrol", "Diesel", "Electric", "Hybrid"};
        for (int i = 0; i < fuels.length; i++) {
            fuel.add(obj("label", fuels[i], "value", i + 1, "isSelected", false));
        }
        createCarConfig.add("fuelTypeList", fuel);
        createCarConfig.add("salutationList", arr("Mr", "Mrs", "Ms"));
    }
    /** Field choices (X3DxFiledChoiceBean). */
    final JsonObject fieldChoices = obj("billingTypeList", arr("Customer", "Warranty", "Insurance"),
            "insuranceCompanyList", arr("Acme Insurance", "Northwind Mutual"), "insurancePaymentList", arr("Direct", "Reimbursed"),
            "repairTypeList", arr("Service", "Repair", "Bodywork"), "ticketTypeList", arr("Invoice", "Receipt"),
            "waitingCarList", arr("Waiting", "Leaving car"), "washCarList", arr("Wash", "No wash"));
    /** Brand work notices (BrandMechanicBean). */
    final JsonObject brandConfig = obj("workThumbnail", true, "workFirstRemind", false, "workFirstRemark", "",
            "workCompleteRemind", false, "workCompleteRemark", "");
    /** AI feature switches (X3AiRateBean list). Empty: AiRateHelper then treats every feature as open. */
    final List<JsonObject> aiLevels = new ArrayList<>();
    /** The order hub's tabs (ServiceTabsOrderBean), in the module's table names. */
    private static final String[][] TAB_SEED = {{"initial_check", "Pre-check"}, {"detection", "Inspection"},
            {"construction", "Work"}, {"quoted_price", "Quote"}, {"quality_testing", "Quality check"}, {"trial_run", "Test drive"}};
    static final String STORE_NAME = "Stand-in Garage";
    static final long STORE_ID = 1;
    static final int FOLLOWUP_LIMIT = 5;
    /** The store's text shown to the customer before signing (ServiceInfoBean.notice / agreement). */
    static final String SIGN_NOTICE = "I agree to the work and charges discussed with Stand-in Garage.";

    // ---------------------------------------------------------------- data written by the endpoints

    final Map<Long, JsonObject> cars = new LinkedHashMap<>();
    final Map<Long, JsonObject> owners = new LinkedHashMap<>();
    final Map<Long, JsonObject> receipts = new LinkedHashMap<>();
    final Map<Long, List<Long>> followups = new LinkedHashMap<>();
    final Map<Long, Upload> uploads = new LinkedHashMap<>();
    /** SMS verification codes issued (J10, valid/sendSmsCode): msg_id -> {areaCode, mobile, code}; no SMS can be sent. */
    final Map<String, JsonObject> smsCodes = new LinkedHashMap<>();
    /** Slider captchas issued (J10, auth/generateCaptcha): captchaSn -> {x, y, passed, used}; x is where the gap is. */
    final Map<String, JsonObject> captchas = new LinkedHashMap<>();
    final List<JsonObject> tabs = new ArrayList<>();
    String fold = "allUnfold";
    private final AtomicLong ids = new AtomicLong(1000);

    record Upload(long id, String name, String contentType, byte[] bytes, String url) {
    }

    /** The store's order that AutoX3SDK.selectDetectionModel's standard mode opens (VivioSelectDetectionModeDialog.addNewService). */
    static final long DETECTION_MODE_ORDER = 1235611547719856153L;

    Store() {
        resetTabs();
        JsonObject car = carFor("LG19 VWG");
        applyCarForm(obj("carBrandId", 3, "carStyleId", 31, "carTypeId", 311), car, newReceipt(DETECTION_MODE_ORDER, car, false));
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    void resetTabs() {
        tabs.clear();
        for (int i = 0; i < TAB_SEED.length; i++) {
            tabs.add(obj("id", i + 1, "table", TAB_SEED[i][0], "tableName", TAB_SEED[i][1], "priority", i + 1, "status", true));
        }
    }

    // ---------------------------------------------------------------- cars, owners, receipts

    JsonObject carByNum(String carNum) {
        for (JsonObject c : cars.values()) {
            if (str(c, "carNum").equalsIgnoreCase(carNum)) {
                return c;
            }
        }
        return null;
    }

    /** The car with this plate, made (with an empty owner) if the store has none. */
    JsonObject carFor(String carNum) {
        JsonObject car = carByNum(carNum);
        if (car == null) {
            long ownerId = nextId();
            owners.put(ownerId, obj("carOwnerUserId", ownerId));
            long carId = nextId();
            car = obj("carId", carId, "carNum", carNum, "carOwnerUserId", ownerId);
            cars.put(carId, car);
        }
        return car;
    }

    JsonObject ownerOf(JsonObject car) {
        return owners.get(car.get("carOwnerUserId").getAsLong());
    }

    JsonObject newReceipt(JsonObject car, boolean draft) {
        return newReceipt(nextId(), car, draft);
    }

    JsonObject newReceipt(long id, JsonObject car, boolean draft) {
        String now = now();
        JsonObject r = obj("id", id, "carId", car.get("carId").getAsLong(), "statusId", STATUS_RECEIVED, "draft", draft,
                "receiveBaseKey", "R" + now.substring(0, 10).replace("-", "") + "-" + id, "mgtCreate", now,
                "payStatus", false, "completeStatus", false, "detectionFirstOrNot", false);
        r.add("timeline", new JsonArray());
        r.add("tables", new JsonObject());
        receipts.put(id, r);
        event(r, "RECEIVE", "Car received");
        return r;
    }

    /** Adds a status-timeline entry (MapReceiveStatusBean.ReceiveGraphEntityBean) to a receipt. */
    void event(JsonObject r, String phase, String text) {
        JsonObject car = cars.get(r.get("carId").getAsLong());
        String now = now();
        r.getAsJsonArray("timeline").add(obj("id", String.valueOf(nextId()), "receiveBaseId", r.get("id").getAsLong(),
                "carNum", str(car, "carNum"), "carOwnerUserId", car.get("carOwnerUserId").getAsLong(),
                "receiveBasePhasePosition", phase, "receiveBasePhasePositionDesc", text, "descriptionAPP", text,
                "phasePositionTime", now, "mgtCreate", now));
    }

    /** Receipts of a car that are saved (not drafts), newest first. */
    List<JsonObject> receiptsOf(long carId, boolean openOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : receipts.values()) {
            if (r.get("carId").getAsLong() == carId && !r.get("draft").getAsBoolean()
                    && (!openOnly || r.get("statusId").getAsLong() != STATUS_COMPLETED)) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject r) -> r.get("id").getAsLong()).reversed());
        return out;
    }

    JsonObject draftOf(long carId) {
        for (JsonObject r : receipts.values()) {
            if (r.get("carId").getAsLong() == carId && r.get("draft").getAsBoolean()) {
                return r;
            }
        }
        return null;
    }

    private static final Set<String> CAR_FIELDS = Set.of("carVin", "carBrandId", "carBrandName", "carStyleId", "carStyleName",
            "carSeriesId", "carSeriesName", "carTypeId", "carTypeName", "colorId", "carColor", "carColorRgb", "carColorDesc",
            "carPicTempletId", "carProductionDate", "estimateCurrentMiles", "perMiles", "fuelType", "oilMiles",
            "carTypeChassisModel", "carTypeEngineModel", "carTypeGearBoxModel", "serviceMaintenance", "serviceRepair",
            "registrationDate", "waitingForCarPicTemplet");
    private static final Set<String> OWNER_FIELDS = Set.of("firstName", "lastName", "carOwnerName", "gender", "salutation",
            "mobile", "areaCode", "phoneNum", "isBindingMobile", "customSet");

    /**
     * Writes a car form (the UpdateReceiveCarBean or CarSelectBean the module posts) into the car,
     * its owner and the receipt. Absent, null, empty and zero-id values keep what was stored.
     */
    void applyCarForm(JsonObject form, JsonObject car, JsonObject receipt) {
        alias(form, "vin", "carVin");
        alias(form, "carMiles", "estimateCurrentMiles");
        alias(form, "carBrand", "carBrandName");
        String num = str(form, "carNum");
        if (!num.isEmpty() && carByNum(num) == null) {
            car.addProperty("carNum", num);
        }
        JsonObject owner = ownerOf(car);
        for (Map.Entry<String, JsonElement> e : form.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonNull() || (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().isEmpty())
                    || (e.getKey().endsWith("Id") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsLong() == 0)) {
                continue;
            }
            if (CAR_FIELDS.contains(e.getKey())) {
                car.add(e.getKey(), v);
            } else if (OWNER_FIELDS.contains(e.getKey())) {
                owner.add(e.getKey(), v);
            }
        }
        JsonObject brand = find(brands, "carBrandId", lng(car, "carBrandId"));
        if (brand != null) {
            car.addProperty("carBrandName", str(brand, "carBrandName"));
        }
        JsonObject style = find(styles, "carStyleId", lng(car, "carStyleId"));
        if (style != null && str(car, "carStyleName").isEmpty()) {
            car.addProperty("carStyleName", str(style, "carStyleName"));
        }
        JsonObject type = find(types, "id", lng(car, "carTypeId"));
        if (type != null) {
            car.addProperty("carTypeName", str(type, "type"));
        }
        JsonObject colour = find(colours, "colorId", lng(car, "colorId"));
        if (colour != null && str(car, "carColor").isEmpty()) {
            car.addProperty("carColor", str(colour, "type"));
            car.addProperty("carColorRgb", str(colour, "colourRgb"));
        }
        if (!str(form, "specialNote").isEmpty()) {
            receipt.addProperty("specialNote", str(form, "specialNote"));
        }
        JsonElement more = form.get("receiveBaseMoreEntity");
        if (more != null && more.isJsonObject()) {
            JsonObject m = more.getAsJsonObject().deepCopy();
            m.addProperty("receiveBaseId", receipt.get("id").getAsLong());
            m.addProperty("carId", car.get("carId").getAsLong());
            receipt.add("receiveBaseMore", m);
        }
    }

    private static void alias(JsonObject form, String from, String to) {
        if (!str(form, from).isEmpty() && str(form, to).isEmpty()) {
            form.add(to, form.get(from));
        }
    }

    /** The owner's display name: first and last name when saved, else the saved carOwnerName. */
    String ownerName(JsonObject owner) {
        String n = (str(owner, "firstName") + " " + str(owner, "lastName")).trim();
        return n.isEmpty() ? str(owner, "carOwnerName") : n;
    }

    // ---------------------------------------------------------------- small JSON helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement e) {
            return e;
        }
        if (v instanceof Boolean b) {
            return new JsonPrimitive(b);
        }
        if (v instanceof Number n) {
            return new JsonPrimitive(n);
        }
        if (v instanceof List<?> l) {
            JsonArray a = new JsonArray();
            l.forEach(x -> a.add(json(x)));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray arr(Object... items) {
        return (JsonArray) json(List.of(items));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long lng(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || (e.isJsonPrimitive() && e.getAsString().isEmpty()) ? 0 : e.getAsLong();
    }

    static JsonObject find(List<JsonObject> list, String key, long value) {
        for (JsonObject o : list) {
            if (lng(o, key) == value) {
                return o;
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
