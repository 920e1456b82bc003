package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static stubserver.Store.find;
import static stubserver.Store.lng;
import static stubserver.Store.obj;
import static stubserver.Store.str;

/**
 * Stand-in for the mechanic_base module's back-end, which cannot be had: the open-SDK token
 * service ({@code POST /openapi/api-v1/rest}, see X3MyApp.syncAppToken) and the mechanic API that
 * mapi/api/ApiService calls on {@code <localUrl>/mechanic/api-v1/}. It listens on 127.0.0.1 on an
 * ephemeral port, answers the token exchange with its own address as localUrl and h5LocalUrl, and
 * serves the endpoints of the start and jobs J0..J3 from one in-memory {@link Store}, in the
 * module's envelope (base/X3BaseCallModel: status, data, errorInfo; success = status 0).
 * API calls without a token it issued get HTTP 401, which mapi/response/HttpCallBack turns into a
 * re-login (open SDK) or X3MyApp.logout. A path it does not serve answers a non-zero status with
 * errorInfo "not served by the stand-in: <path>". Uploads are kept and served back under /files/.
 * Used by the example host and the tests; not part of the module's jar.
 */
public final class BackendStub {

    private static final String TOKEN_PATH = "/openapi/api-v1/rest";
    private static final String API_PREFIX = "/mechanic/api-v1/";
    /** The translate host's API (NetWorkHttp.getLanguageApi, on X3Constent.TRANSLATE_ROUTER): the language packs, asked without a token at init. */
    private static final String TRANSLATE_PREFIX = "/translate/api-v1/";
    private static final String FILES_PREFIX = "/files/";
    /** Status for answers the stand-in refuses (wrong key, unknown path, unknown id). */
    static final int FAILED = 1;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler to answer a non-zero status with errorInfo. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private final String accessKey;
    final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** J15: the voice stream's WebSocket; its port is the stand-in's address (see VoiceSocket). */
    final VoiceSocket voice = new VoiceSocket(tokens::contains);
    final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;
    private ExecutorService executor;

    /** @param accessKey the key that AutoX3SDK.login must send for the token exchange to succeed */
    public BackendStub(String accessKey) {
        this.accessKey = accessKey;
        startRoutes();
        listRoutes();
        createRoutes();
        hubRoutes();
        uploadRoutes();
        // the endpoints of the later jobs, one class each
        J4Routes.register(this);
        J5J6Routes.register(this);
        J7J15Routes.register(this);
        J8J9J10Routes.register(this);
        J11J13Routes.register(this);
        J14J17J19Routes.register(this);
        J16Routes.register(this);
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        voice.start(server.getAddress().getPort());
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            voice.stop();
            executor.shutdownNow();
            server = null;
        }
    }

    /** The last SMS code issued to a phone (no SMS can be sent here, so the device's part reads it from the store), or null. */
    public String smsCodeSentTo(String mobile) {
        synchronized (store) {
            String code = null;
            for (JsonObject sms : store.smsCodes.values()) {
                if (str(sms, "mobile").equals(mobile)) {
                    code = str(sms, "code");
                }
            }
            return code;
        }
    }

    /** Where the gap of the newest slider captcha is (px from the background's left edge): what the user sees; -1 if none. */
    public int captchaGapX() {
        synchronized (store) {
            int x = -1;
            for (JsonObject c : store.captchas.values()) {
                x = (int) lng(c, "x");
            }
            return x;
        }
    }

    /** The stand-in's address, e.g. "http://127.0.0.1:PORT" (the openUrl to give AutoX3SDK.login). */
    public String url() {
        return "http://127.0.0.1:" + voice.port(); // the voice stream's front port, which hands everything else to the server
    }

    /** J15: whether the stand-in takes the voice stream (WebSocket); refused, the module records locally and uploads. */
    public void voiceStream(boolean open) {
        voice.open = open;
    }

    void on(String verb, String path, Handler h) {
        routes.put(verb + " " + path, h);
    }

    Handler route(String verb, String path) { return routes.get(verb + " " + path); } // J13: wraps J4's first-check save

    // ------------------------------------------------------------------------ J0: start-up

    private void startRoutes() {
        on("GET", "mechanic/getBrandMechConfig", r -> store.brandConfig);
        // AI feature switches read by AiRateHelper (hub open)
        on("GET", "aiLevenConfig/getAiLevelConfig", r -> store.aiLevels);
    }

    // ------------------------------------------------------------------------ J1: order list

    private void listRoutes() {
        on("GET", "receiveBaseTable/getReceiveBaseStatusListAndAmountV3", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : store.statuses) {
                JsonObject o = s.deepCopy();
                o.addProperty("receiveBaseAmount", listed(lng(s, "id")).size());
                out.add(o);
            }
            return out;
        });
        on("GET", "mechanic/receive/getReceiveBaseListByStatusIdV2", r -> {
            List<JsonObject> all = listed(r.qLong("receiveBaseStatusId", 0));
            int page = Math.max(1, r.qInt("pageNum", 1));
            int size = Math.max(1, r.qInt("pageSize", 10));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                list.add(listItem(all.get(i)));
            }
            return obj("total", all.size(), "pageNum", page, "pageSize", size, "list", list);
        });
    }

    /** Saved (not draft) receipts in a status, newest first. */
    private List<JsonObject> listed(long statusId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.receipts.values()) {
            if (!r.get("draft").getAsBoolean() && lng(r, "statusId") == statusId) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject r) -> lng(r, "id")).reversed());
        return out;
    }

    /** HomeBodyItemBean.ListBean */
    private JsonObject listItem(JsonObject r) {
        JsonObject v = carView(store.cars.get(lng(r, "carId")));
        v.addProperty("id", lng(r, "id"));
        v.addProperty("receiveBaseKey", str(r, "receiveBaseKey"));
        v.addProperty("carOwnerMobile", str(v, "mobile"));
        v.addProperty("receiveBaseStatusName", str(find(store.statuses, "id", lng(r, "statusId")), "statusName"));
        v.addProperty("mgtCreate", str(r, "mgtCreate"));
        v.addProperty("payStatus", r.get("payStatus").getAsBoolean());
        v.addProperty("completeStatus", lng(r, "statusId") == Store.STATUS_COMPLETED);
        // no quote or service is added before J4..J8; these stay empty until those jobs save some
        v.addProperty("payExpenses", 0);
        v.add("serviceNameList", new JsonArray());
        v.add("labelVOList", new JsonArray());
        JsonArray staff = new JsonArray();
        for (JsonObject s : followupStaff(lng(r, "carId"))) {
            staff.add(obj("name", str(s, "name"), "portrait", ""));
        }
        v.add("followupStaffBaseEntityList", staff);
        return v;
    }

    // ------------------------------------------------------------------------ J2: create an order

    private void createRoutes() {
        // create-order form config (CarCreateConfigHelper)
        on("GET", "mechanic/receive/getIfShowConfig", r -> store.createCarConfig);
        on("GET", "mechanic/receive/showLastName", r -> {
            Set<String> names = new LinkedHashSet<>();
            store.owners.values().forEach(o -> {
                if (!str(o, "lastName").isEmpty()) {
                    names.add(str(o, "lastName"));
                }
            });
            return names;
        });
        on("GET", "mechanic/receive/showReceiveFiledChoice", r -> store.fieldChoices);
        on("GET", "mechanic/inspection/showDetectionFirstToStoreType", r -> store.toStoreTypes);
        on("GET", "mechanic/inspection/findAllInsuranceBrandStatus", r -> store.insurers);
        on("GET", "brandManager/getAllStaffList", r -> handStaff());
        on("GET", "brandManager/getAllStaffListV2", r -> handStaff());

        // plate check: is the car known, has it an open order or a draft
        on("POST", "mechanic/receive/validCarReceive", r -> {
            String carNum = r.q("carNum");
            JsonObject car = store.carByNum(carNum);
            if (car == null) {
                return obj("carNum", carNum, "exist", false, "times", 0, "receiveBaseId", 0);
            }
            List<JsonObject> saved = store.receiptsOf(lng(car, "carId"), false);
            List<JsonObject> open = store.receiptsOf(lng(car, "carId"), true);
            JsonObject draft = store.draftOf(lng(car, "carId"));
            JsonObject v = carView(car);
            v.addProperty("exist", !saved.isEmpty());
            v.addProperty("times", saved.size());
            v.addProperty("receiveBaseId", !saved.isEmpty() ? (open.isEmpty() ? 0 : lng(open.get(0), "id")) : (draft == null ? 0 : lng(draft, "id")));
            return v;
        });
        // plate entry: opens a draft order for the plate; the car form then completes it
        on("POST", "mechanic/receive/saveReceiveBase", r -> {
            if (r.q("carNum") == null || r.q("carNum").isEmpty()) {
                throw new Fail("carNum is required");
            }
            JsonObject car = store.carFor(r.q("carNum"));
            JsonObject receipt = store.draftOf(lng(car, "carId"));
            if (receipt == null) {
                receipt = store.newReceipt(car, true);
            }
            JsonObject v = carView(car);
            v.addProperty("id", lng(receipt, "id"));
            v.add("receiveBaseMoreEntity", receipt.get("receiveBaseMore"));
            return v;
        });
        // camera-first create (X3AiCreateCarActivity): the whole car form in one call
        on("POST", "aiReceiveBase/saveReceiveBase", r -> {
            JsonObject form = r.jsonObject();
            JsonObject car = lng(form, "carId") > 0 ? store.cars.get(lng(form, "carId")) : null;
            if (car == null) {
                if (str(form, "carNum").isEmpty()) {
                    throw new Fail("carNum is required");
                }
                car = store.carFor(str(form, "carNum"));
            }
            JsonObject receipt = store.draftOf(lng(car, "carId"));
            if (receipt == null) {
                receipt = store.newReceipt(car, false);
            }
            return saveForm(form, car, receipt);
        });
        on("POST", "mechanic/receive/updateReceiveBaseForCar", r -> {
            JsonObject form = r.jsonObject();
            JsonObject receipt = receipt(lng(form, "id"));
            return saveForm(form, store.cars.get(lng(receipt, "carId")), receipt);
        });
        on("GET", "mechanic/receive/getReceiveBase", r -> mainCar(receipt(r.qLong("id", 0))));
        on("GET", "mechanic/receive/getReceiveBaseV2", r -> mainCar(receipt(r.qLong("id", 0))));
        on("POST", "mechanic/receive/deleteReceiveBase", r -> {
            store.receipts.remove(receipt(r.qLong("id", 0)).get("id").getAsLong());
            return null;
        });

        // car look-ups
        on("GET", "mechanic/receive/showCarBrandAndCommonUse", r -> {
            Map<Long, Integer> use = new LinkedHashMap<>();
            store.cars.values().forEach(c -> {
                if (lng(c, "carBrandId") > 0) {
                    use.merge(lng(c, "carBrandId"), 1, Integer::sum);
                }
            });
            JsonArray common = new JsonArray();
            use.entrySet().stream().sorted(Map.Entry.<Long, Integer>comparingByValue().reversed())
                    .forEach(e -> common.add(brandItem(find(store.brands, "carBrandId", e.getKey()))));
            JsonArray list = new JsonArray();
            store.brands.forEach(b -> list.add(brandItem(b)));
            return obj("commonList", common, "list", list);
        });
        on("GET", "mechanic/receive/showCarStyle", r -> {
            JsonObject brand = find(store.brands, "carBrandId", r.qLong("carBrandId", 0));
            JsonArray out = new JsonArray();
            for (JsonObject s : store.styles) {
                if (brand != null && lng(s, "carBrandId") == lng(brand, "carBrandId")) {
                    out.add(obj("label", str(s, "carStyleName"), "value", str(s, "carStyleId"), "carStyleId", str(s, "carStyleId"),
                            "carStyleName", str(s, "carStyleName"), "styleName", str(s, "carStyleName"),
                            "fullStyleName", str(brand, "carBrandName") + " " + str(s, "carStyleName"),
                            "carBrandId", str(brand, "carBrandId"), "carBrandName", str(brand, "carBrandName"),
                            "sortLetters", str(s, "carStyleName").substring(0, 1).toUpperCase()));
                }
            }
            return out;
        });
        on("GET", "mechanic/receive/showCarType", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : store.types) {
                if (lng(t, "carStyleId") == r.qLong("carStyleId", 0)) {
                    out.add(t);
                }
            }
            return out;
        });
        on("GET", "mechanic/car/showCarPicAndColor", r -> {
            JsonObject car = store.carByNum(String.valueOf(r.q("carNum")));
            JsonArray out = new JsonArray();
            if (car != null && !str(car, "carImgUrl").isEmpty()) {
                out.add(obj("carPicTempletId", lng(car, "carPicTempletId"), "picUrl", str(car, "carImgUrl"),
                        "resourceUrl", str(car, "carImgUrl"), "carId", lng(car, "carId"), "carNum", str(car, "carNum"),
                        "colorId", lng(car, "colorId"), "colourRgb", str(car, "carColorRgb"), "type", str(car, "carColor")));
            }
            for (JsonObject c : store.colours) {
                JsonObject o = c.deepCopy();
                o.addProperty("carPicTempletId", lng(c, "colorId"));
                o.addProperty("carNum", r.q("carNum"));
                out.add(o);
            }
            return out;
        });
        on("POST", "mechanic/car/createCarPicTempletForCar", r -> {
            Store.Upload up = keep(r);
            JsonObject car = store.cars.get(r.qLong("carId", 0));
            if (car == null) {
                car = store.carFor(r.q("carNum"));
            }
            car.addProperty("carImgUrl", up.url());
            car.addProperty("carPicTempletId", up.id());
            return obj("carPicTempletId", up.id(), "picUrl", up.url(), "resourceUrl", up.url(),
                    "carId", lng(car, "carId"), "carNum", str(car, "carNum"), "waitingForCarPicTemplet", false);
        });
        // the store's cars, by plate fragment / all / brand icon per plate
        on("GET", "mechanic/car/listStoreCarNumReceive", r -> {
            String kw = String.valueOf(r.q("keyword") == null ? "" : r.q("keyword")).toUpperCase();
            JsonArray out = new JsonArray();
            store.cars.values().stream().filter(c -> str(c, "carNum").toUpperCase().contains(kw))
                    .forEach(c -> out.add(obj("id", lng(c, "carId"), "num", str(c, "carNum"), "carBrandId", lng(c, "carBrandId"),
                            "carBrandName", str(c, "carBrandName"), "carBrandImgUrl", "", "carStyleName", str(c, "carStyleName"))));
            return out;
        });
        on("GET", "mechanic/car/listStoreAllCarNum", r -> {
            JsonArray list = new JsonArray();
            store.cars.values().stream().filter(c -> !str(c, "carNum").isEmpty())
                    .sorted(Comparator.comparing(c -> str(c, "carNum")))
                    .forEach(c -> list.add(obj("label", str(c, "carNum"), "value", str(c, "carId"),
                            "sortLetters", str(c, "carNum").substring(0, 1).toUpperCase(),
                            "kwParam", obj("carBrandImgUrl", "", "carBrandName", str(c, "carBrandName"), "carStyleName", str(c, "carStyleName")))));
            return obj("list", list);
        });
        on("POST", "mechanic/car/listStoreCarIcon", r -> {
            // one entry per plate asked for, in order; the seed catalogue has no brand artwork
            List<String> out = new ArrayList<>();
            r.jsonArray().forEach(e -> out.add(""));
            return out;
        });
        // A plate/VIN registry cannot be had: the look-up answers what the store knows of the car.
        on("POST", "mechanic/receive/carNumRecognition", r -> {
            JsonObject car = store.carByNum(String.valueOf(r.q("carNum")));
            return car == null ? new JsonObject() : obj("vin", str(car, "carVin"), "carBrandId", lng(car, "carBrandId"),
                    "carBrandName", str(car, "carBrandName"), "carStyleId", lng(car, "carStyleId"), "carStyleName", str(car, "carStyleName"),
                    "carTypeId", lng(car, "carTypeId"), "carTypeName", str(car, "carTypeName"), "productionDate", str(car, "carProductionDate"));
        });
        // A VIN decoder cannot be had: a VIN the store has seen answers that car's model, others nothing.
        on("POST", "mechanic/receive/vinToCarType", r -> {
            for (JsonObject c : store.cars.values()) {
                if (!str(c, "carVin").isEmpty() && str(c, "carVin").equalsIgnoreCase(r.q("vin"))) {
                    return carView(c);
                }
            }
            return new JsonObject();
        });
        // Reading text from a photo needs a recognition service that cannot be had: the photo is
        // kept (so it can be shown) and the answer is "nothing read", which the screens treat as
        // a failed recognition.
        on("POST", "mechanic/receive/plateNumRecognition", r -> {
            keep(r);
            return "";
        });
        on("POST", "mechanic/receive/vinRecognition", r -> {
            keep(r);
            return "";
        });
        on("POST", "mechanic/receive/vehicleLicenseRecognize", r -> {
            keep(r);
            return obj("carNum", "", "carVin", "", "firstName", "", "lastName", "", "registrationDate", "");
        });
        // Understanding spoken/typed order details needs the AI service: the answer echoes the
        // item's index with status 0 (not recognised; 1 would be success) and no fields.
        on("GET", "aiReceiveBase/receiveInfoRecognition", r ->
                obj("status", 0, "receiveIndex", r.qInt("receiveIndex", 0), "receiveFieldInfoList", new JsonArray()));
        on("POST", "mechanic/receive/updateCarOwnerUserPortrait", r -> {
            JsonObject car = store.cars.get(r.qLong("carId", 0));
            Store.Upload up = store.uploads.get(r.qLong("resourceId", 0));
            if (car == null || up == null) {
                throw new Fail("unknown car or resource");
            }
            store.ownerOf(car).addProperty("carOwnerUserImgUrl", up.url());
            return up.url();
        });
    }

    /** Applies a car form to a receipt, marks it saved and answers UpadateReceBean. */
    private JsonObject saveForm(JsonObject form, JsonObject car, JsonObject receipt) {
        store.applyCarForm(form, car, receipt);
        if (receipt.get("draft").getAsBoolean()) {
            receipt.addProperty("draft", false);
        }
        store.event(receipt, "CAR_INFO", "Car details saved");
        JsonObject owner = store.ownerOf(car);
        return obj("receiveBaseId", lng(receipt, "id"), "carId", lng(car, "carId"), "firstName", str(owner, "firstName"),
                "lastName", str(owner, "lastName"), "carOwnerUserImgUrl", str(owner, "carOwnerUserImgUrl"),
                "detectionFirstOrNot", receipt.get("detectionFirstOrNot").getAsBoolean());
    }

    List<JsonObject> handStaff() {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < store.staff.size(); i++) {
            JsonObject s = store.staff.get(i);
            out.add(obj("deliverToStaffId", lng(s, "id"), "name", str(s, "name"), "postBaseName", str(s, "postBaseName"),
                    "imgUrl", "", "colorIndex", i));
        }
        return out;
    }

    /** CarBrandBean for a catalogue brand. */
    private static JsonObject brandItem(JsonObject b) {
        return obj("label", str(b, "carBrandName"), "value", str(b, "carBrandId"), "carBrandId", str(b, "carBrandId"),
                "carBrandName", str(b, "carBrandName"), "brandName", str(b, "carBrandName"), "sortLetters", str(b, "sortLetters"),
                "carBrandUrl", "", "kwParam", obj("resourceUrl", ""));
    }

    // ------------------------------------------------------------------------ J3: the order hub

    private void hubRoutes() {
        on("GET", "mechanic/receive/getReceiveBaseForMechanic_V221108", r -> serviceInfo(receipt(r.qLong("receiveBaseId", 0))));
        on("GET", "mechanic/receive/mapReceiveGraphAndReceiveBaseAndEdaijiaBusinessStatus", r -> {
            JsonObject receipt = receipt(r.qLong("receiveBaseId", 0));
            return obj("receiveBaseEntity", obj("specialNote", str(receipt, "specialNote")),
                    "receiveGraphEntityList", receipt.get("timeline"));
        });
        on("GET", "mechanic/receive/updatePredictCollectionTime", r -> {
            JsonObject receipt = receipt(r.qLong("receiveBaseId", 0));
            receipt.addProperty("predictCollectionTime", r.q("predictCollectionTime"));
            store.event(receipt, "PREDICT_COLLECTION", "Collection time set to " + r.q("predictCollectionTime"));
            return null;
        });
        on("GET", "order/closeReceiveBase", r -> {
            JsonObject receipt = receipt(r.qLong("receiveBaseId", 0));
            receipt.addProperty("statusId", Store.STATUS_COMPLETED);
            receipt.addProperty("payStatus", true);
            store.event(receipt, "COMPLETE", "Car collected");
            return obj("receiveBaseId", lng(receipt, "id"), "hasUnCompleteReason", false, "unCompleteReasonRemind", false);
        });
        // tab contents: what later jobs (J4..J12) save into the order; empty until then
        on("GET", "mechanic/receive/getReceiveBaseTableInfo", r -> {
            JsonObject receipt = receipt(r.qLong("receiveBaseId", 0));
            if ("quality_testing".equals(r.q("table"))) {
                return J11J13Routes.qualityTab(receipt);
            }
            JsonElement t = receipt.getAsJsonObject("tables").get(String.valueOf(r.q("table")));
            return t == null ? new JsonArray() : t;
        });
        // the first check saved (J4), with the customer's signature entry (J13) once there is one to sign
        on("GET", "mechanic/inspection/getDetectionFirstInfo_V230412", r -> {
            JsonObject receipt = receipt(r.qLong("receiveBaseId", 0));
            JsonElement t = receipt.getAsJsonObject("tables").get("initial_check");
            if (t == null || !t.isJsonArray() || t.getAsJsonArray().isEmpty()) {
                return new JsonArray();
            }
            JsonArray out = t.getAsJsonArray().deepCopy();
            boolean hasSignEntry = false;
            for (JsonElement e : out) {
                hasSignEntry |= J11J13Routes.SIGN_SN.equals(str(e.getAsJsonObject(), "questionToSystemSn"));
            }
            if (!hasSignEntry) {
                out.add(J11J13Routes.signEntry(this, receipt));
            }
            return out;
        });
        // Common problems for the car come from the AI service, which cannot be had: none.
        on("GET", "gpt/listCarCommonProblems", r -> new JsonArray());
        // customer notices (a tenant's own texts); the store holds none
        on("GET", "mechanic/receive/showReceiveNotice", r -> new JsonArray());

        // tab list and settings (X3ServiceTabsSettingActivity)
        on("GET", "mechanic/receive/getReceiveTable", r -> sortedTabs(false));
        on("GET", "mechanic/receive/updateReceiveTableStatus", r -> {
            JsonObject tab = find(store.tabs, "id", r.qLong("receiveTableId", 0));
            if (tab == null) {
                throw new Fail("unknown tab " + r.q("receiveTableId"));
            }
            tab.addProperty("status", Boolean.parseBoolean(r.q("status")));
            tab.addProperty("priority", r.qInt("priority", (int) lng(tab, "priority")));
            return null;
        });
        on("POST", "mechanic/receive/updateReceiveTablePriority", r -> {
            for (JsonElement e : r.jsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject tab = find(store.tabs, "id", lng(in, "id"));
                if (tab != null) {
                    tab.addProperty("priority", lng(in, "priority"));
                    if (in.has("status")) {
                        tab.add("status", in.get("status"));
                    }
                }
            }
            return null;
        });
        on("GET", "mechanic/receive/resetReceiveTable", r -> {
            store.resetTabs();
            return null;
        });
        on("POST", "receiveBase/setReceiveBaseConfig", r -> {
            store.fold = str(r.jsonObject(), "fold");
            return null;
        });

        // follow-up staff (X3BottomAddStaffDialog)
        on("GET", "mechanic/receive/listFollowupMechanicForCarOwnerUser", r -> {
            List<Long> chosen = store.followups.getOrDefault(r.qLong("carId", 0), List.of());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : store.staff) {
                out.add(obj("id", lng(s, "id"), "name", str(s, "name"), "portrait", "", "selected", chosen.contains(lng(s, "id"))));
            }
            return out;
        });
        on("POST", "mechanic/receive/reverseAddFollowup", r -> {
            List<Long> ids = new ArrayList<>();
            r.jsonArray().forEach(e -> ids.add(e.getAsLong()));
            store.followups.put(r.qLong("carId", 0), ids);
            return null;
        });
    }

    private List<JsonObject> sortedTabs(boolean shownOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.tabs) {
            if (!shownOnly || t.get("status").getAsBoolean()) {
                out.add(t.deepCopy());
            }
        }
        out.sort(Comparator.comparingLong(t -> lng(t, "priority")));
        return out;
    }

    private List<JsonObject> followupStaff(long carId) {
        List<JsonObject> out = new ArrayList<>();
        for (long id : store.followups.getOrDefault(carId, List.of())) {
            JsonObject s = find(store.staff, "id", id);
            if (s != null) {
                out.add(s);
            }
        }
        return out;
    }

    /** ServiceInfoBean */
    JsonObject serviceInfo(JsonObject r) {
        JsonObject car = store.cars.get(lng(r, "carId"));
        JsonObject v = carView(car);
        v.addProperty("shareCarNum", str(car, "carNum"));
        v.addProperty("carBrandUrl", "");
        v.addProperty("notice", Store.SIGN_NOTICE);
        v.addProperty("agreement", Store.SIGN_NOTICE);
        v.addProperty("predictCollectionTime", str(r, "predictCollectionTime"));
        v.addProperty("fold", store.fold);
        v.addProperty("payStatus", r.get("payStatus").getAsBoolean());
        v.addProperty("needUpdateCarStyle", lng(car, "carStyleId") == 0);
        v.addProperty("carflowupLimit", Store.FOLLOWUP_LIMIT);
        v.addProperty("storeBaseName", Store.STORE_NAME);
        v.addProperty("storeBaseId", Store.STORE_ID);
        v.add("receiveTableVoList", gson.toJsonTree(sortedTabs(true)));
        JsonObject more = r.has("receiveBaseMore") ? r.getAsJsonObject("receiveBaseMore").deepCopy()
                : obj("receiveBaseId", lng(r, "id"), "carId", lng(car, "carId"));
        JsonObject toStore = null;
        for (JsonObject t : store.toStoreTypes) {
            if (str(t, "value").equals(str(more, "toStoreType"))) {
                toStore = t;
            }
        }
        more.addProperty("toStoreTypeDesc", toStore == null ? str(more, "toStoreType") : str(toStore, "label"));
        v.add("receiveBaseMore", more);
        JsonArray staff = new JsonArray();
        for (JsonObject s : followupStaff(lng(car, "carId"))) {
            staff.add(obj("staffBaseId", lng(s, "id"), "staffBaseName", str(s, "name"), "portrait", "", "postBaseName", str(s, "postBaseName")));
        }
        v.add("staffBaseVOList", staff);
        JsonObject tables = r.getAsJsonObject("tables");
        v.add("workBaseVOListDetection", tables.has("detection") ? tables.get("detection") : new JsonArray());
        v.add("workBaseVOListMaintain", tables.has("construction") ? tables.get("construction") : new JsonArray());
        v.add("autoOrderServiceList", new JsonArray());
        J11J13Routes.convertFigures(this, r, v);
        return v;
    }

    /** HomeMainCarBean for a receipt (getReceiveBase). */
    JsonObject mainCar(JsonObject r) {
        JsonObject car = store.cars.get(lng(r, "carId"));
        JsonObject v = carView(car);
        List<JsonObject> saved = store.receiptsOf(lng(car, "carId"), false);
        v.addProperty("receiveBaseId", lng(r, "id"));
        v.addProperty("receiveBaseKey", str(r, "receiveBaseKey"));
        v.addProperty("exist", !saved.isEmpty());
        v.addProperty("times", saved.size());
        v.addProperty("detectionFirstOrNot", r.get("detectionFirstOrNot").getAsBoolean());
        v.addProperty("specialNote", str(r, "specialNote"));
        v.addProperty("customSet", "true".equals(str(v, "customSet"))); // mileage set by hand: false until a form sets it
        v.add("carTempletShow", store.createCarConfig.get("carTempletShow"));
        if (r.has("receiveBaseMore")) {
            v.add("receiveBaseMoreEntity", r.get("receiveBaseMore"));
        }
        return v;
    }

    /** A car with its owner, under every name the car beans read (HomeMainCarBean, ValidCarBean, ...). */
    JsonObject carView(JsonObject car) {
        JsonObject owner = store.ownerOf(car);
        JsonObject v = owner.deepCopy();
        car.entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
        v.addProperty("carOwnerName", store.ownerName(owner));
        v.addProperty("carOwnerId", lng(owner, "carOwnerUserId"));
        v.addProperty("imgUrl", str(owner, "carOwnerUserImgUrl"));
        v.addProperty("vin", str(car, "carVin"));
        v.addProperty("currentMiles", str(car, "estimateCurrentMiles"));
        v.addProperty("productionDate", str(car, "carProductionDate"));
        v.addProperty("color", str(car, "carColor"));
        v.addProperty("colorName", str(car, "carColor"));
        v.addProperty("engineModel", str(car, "carTypeEngineModel"));
        v.addProperty("chassisModel", str(car, "carTypeChassisModel"));
        v.addProperty("gearBoxModel", str(car, "carTypeGearBoxModel"));
        v.remove("perMiles"); // String in HomeMainCarBean, double in ValidCarBean: sent only when numeric
        String per = str(car, "perMiles");
        if (per.matches("\\d+(\\.\\d+)?")) {
            v.addProperty("perMiles", per);
        }
        return v;
    }

    JsonObject receipt(long id) {
        JsonObject r = store.receipts.get(id);
        if (r == null) {
            throw new Fail("no service order " + id);
        }
        return r;
    }

    // ------------------------------------------------------------------------ uploads

    private void uploadRoutes() {
        Handler upload = r -> {
            Store.Upload up = keep(r);
            String requestCode = r.field("requestCode") != null ? r.field("requestCode") : r.q("requestCode");
            return obj("id", up.id(), "downloadUrl", up.url(), "requestCode", requestCode == null ? 0 : Long.parseLong(requestCode.trim()),
                    "workBaseId", r.qLong("workBaseId", 0), "extendStr", r.field("description"));
        };
        on("POST", "oss/multipartUpload", upload);
        on("POST", "oss/multipartUploadV2", upload);
        on("POST", "oss/uploadPictureForAudio", upload);
    }

    /** Keeps the request's file part and gives it a URL on the stand-in. */
    Store.Upload keep(Req r) {
        Req.Part p = r.file();
        if (p == null) {
            throw new Fail("no file part in the upload");
        }
        long id = store.nextId();
        String name = p.fileName().isEmpty() ? "file" : p.fileName().replaceAll("[^A-Za-z0-9._-]", "_");
        Store.Upload up = new Store.Upload(id, name, p.contentType(), p.bytes(), url() + FILES_PREFIX + id + "/" + name);
        store.uploads.put(id, up);
        return up;
    }

    // ------------------------------------------------------------------------ transport

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(TOKEN_PATH) && "POST".equals(ex.getRequestMethod())) {
                tokenExchange(ex);
            } else if (path.startsWith(FILES_PREFIX) && "GET".equals(ex.getRequestMethod())) {
                String[] seg = path.substring(FILES_PREFIX.length()).split("/");
                Store.Upload up;
                synchronized (store) {
                    up = seg[0].matches("\\d+") ? store.uploads.get(Long.parseLong(seg[0])) : null;
                }
                if (up == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, up.contentType(), up.bytes());
                }
            } else if (routes.containsKey("PAGE " + path) && "GET".equals(ex.getRequestMethod())) {
                page(ex, routes.get("PAGE " + path)); // plain H5 pages a routes class registers with on("PAGE", "/mechanic/...", ...)
            } else if (path.startsWith(TRANSLATE_PREFIX)) {
                api(ex, path.substring(1)); // J17: the routes "translate/api-v1/..."
            } else if (path.startsWith(API_PREFIX)) {
                if (!tokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")))) {
                    sendJson(ex, 401, envelope(401, null, "unauthorised: no valid token"));
                    return;
                }
                api(ex, path.substring(API_PREFIX.length()));
            } else {
                sendJson(ex, 200, unknown(ex.getRequestMethod(), path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(FAILED, null, "stand-in error: " + e));
        } finally {
            ex.close();
        }
    }

    private void tokenExchange(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        String method = str(r.jsonObject(), "method");
        if (!accessKey.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            sendJson(ex, 200, envelope(FAILED, null, "invalid access key"));
        } else if (!"autox3.system.app.token.get".equals(method)) {
            sendJson(ex, 200, envelope(FAILED, null, "unknown method: " + method));
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            sendJson(ex, 200, envelope(0, obj("localUrl", url(), "h5LocalUrl", url(), "localToken", token), null));
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Handler h = routes.get(ex.getRequestMethod() + " " + path);
        // a path with values in it (Retrofit @Path): the route registered as "prefix/*"
        for (String p = path; h == null && p.lastIndexOf('/') > 0; ) {
            p = p.substring(0, p.lastIndexOf('/'));
            h = routes.get(ex.getRequestMethod() + " " + p + "/*");
        }
        if (h == null) {
            sendJson(ex, 200, unknown(ex.getRequestMethod(), path));
            return;
        }
        Req r = new Req(ex);
        JsonObject answer;
        try {
            synchronized (store) {
                answer = envelope(0, gson.toJsonTree(h.handle(r)), null);
            }
        } catch (Fail f) {
            answer = envelope(FAILED, null, f.getMessage());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        sendJson(ex, 200, answer);
    }

    private void page(HttpExchange ex, Handler h) throws IOException {
        Req r = new Req(ex);
        String html;
        try {
            synchronized (store) {
                html = String.valueOf(h.handle(r));
            }
        } catch (Fail f) {
            send(ex, 404, "text/plain", f.getMessage().getBytes(StandardCharsets.UTF_8));
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject unknown(String verb, String path) {
        System.err.println("[BackendStub] not served: " + verb + " " + path);
        return envelope(FAILED, null, "not served by the stand-in: " + path);
    }

    private static JsonObject envelope(int status, JsonElement data, String errorInfo) {
        return obj("status", status, "data", data, "errorInfo", errorInfo);
    }

    private void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json;charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
