package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static stubserver.Store.arr;
import static stubserver.Store.find;
import static stubserver.Store.lng;
import static stubserver.Store.obj;
import static stubserver.Store.str;

/**
 * The back-end stand-in's endpoints for J5 (choosing and creating an inspection) and J6 (AI fault
 * diagnosis and the AI-made inspection). An inspection (or work) created here is a WorkBaseBean kept
 * in the receipt's "detection" (or "construction") table, which the hub's tabs list.
 */
final class J5J6Routes {
    private J5J6Routes() {
    }

    /**
     * The store's inspection templates (SEED, reference data): sn, name, template id and, per system,
     * the items and their questions (InspectionPointDesBean).
     */
    private static final Object[][] TEMPLATES = {
            {"DT-1", "Full health check", 501L, new String[][]{
                    {"Brakes", "Brake pads", "Pad thickness", "Brake discs", "Disc surface"},
                    {"Engine", "Engine oil", "Oil level", "Coolant", "Coolant level"},
                    {"Tyres", "Front tyres", "Tread depth", "Rear tyres", "Tread depth"}}},
            {"DT-2", "Brake system check", 502L, new String[][]{
                    {"Brakes", "Brake pads", "Pad thickness", "Brake fluid", "Fluid condition"}}},
            {"DT-3", "Tyre and wheel check", 503L, new String[][]{
                    {"Tyres", "Tyre pressure", "Pressure", "Wheel alignment", "Pull to one side"}}},
            {"DT-4", "Battery and charging check", 504L, new String[][]{
                    {"Electrical", "Battery", "Voltage", "Alternator", "Charging voltage"}}}};

    static void register(BackendStub b) {
        List<JsonObject> templates = new ArrayList<>();
        for (Object[] t : TEMPLATES) {
            String[][] systems = (String[][]) t[3];
            int questions = 0;
            JsonArray sys = new JsonArray();
            for (String[] s : systems) {
                JsonArray items = new JsonArray();
                for (int i = 1; i + 1 < s.length; i += 2) {
                    items.add(obj("name", s[i], "questionDetectionTempletQuestionList",
                            arr(obj("name", s[i + 1], "anomalyProbability", "", "detectionGuidance", "", "salesProjects", ""))));
                    questions++;
                }
                sys.add(obj("name", s[0], "questionDetectionTempletItemList", items));
            }
            JsonObject o = obj("sn", t[0], "name", t[1], "questionDetectionTempletId", t[2], "questionCount", questions,
                    "serviceCategoryName", "Inspection", "hasFee", false, "routerReference", false);
            o.add("systems", sys);
            templates.add(o);
        }
        /** receiveVariantGroupNo -> the services chosen for a receipt (saveOrDeleteReceiveService) */
        Map<Long, JsonObject> groups = new LinkedHashMap<>();
        /** workBaseId -> the WorkBaseBean kept in its receipt's table */
        Map<Long, JsonObject> works = new LinkedHashMap<>();
        /** streamId -> an AI stream: its question, receipt, messages, and how many were served */
        Map<String, JsonObject> streams = streams(b);

        // ------------------------------------------------------------------ J5: templates and items

        // The store's own templates; for work (ifDetection false) the catalogue has none here.
        b.on("GET", "order/getServiceBaseListForBrand", r -> {
            JsonArray list = new JsonArray();
            if (Boolean.parseBoolean(r.q("ifDetection"))) {
                templates.forEach(t -> list.add(entity(t)));
            }
            JsonArray out = new JsonArray();
            out.add(obj("serviceCategoryValue", "detection", "serviceCategoryName", "Inspection",
                    "shopCategoryEntityList", arr(obj("name", "Inspection", "serviceCategoryName", "Inspection", "serviceBaseEntityList", list))));
            return out;
        });
        // The official ("router") template system is a service that cannot be had: it lists nothing.
        b.on("GET", "order/getServiceBaseListForRouter", r -> new JsonArray());
        b.on("GET", "order/getQuestionDetectionTempletInfoV250508", r -> {
            JsonObject t = find(templates, "questionDetectionTempletId", r.qLong("questionDetectionTempletId", 0));
            if (t == null) {
                throw new BackendStub.Fail("no template " + r.q("questionDetectionTempletId"));
            }
            return obj("name", str(t, "name"), "questionDetectionTempletSystemList", t.get("systems"));
        });
        b.on("GET", "order/searchServiceBaseV2", r -> {
            String key = String.valueOf(r.q("keyWord") == null ? "" : r.q("keyWord")).trim();
            JsonArray list = new JsonArray();
            if (Boolean.parseBoolean(r.q("ifDetection")) && !key.isEmpty()) {
                for (JsonObject t : templates) {
                    String name = str(t, "name");
                    int at = name.toLowerCase(Locale.ROOT).indexOf(key.toLowerCase(Locale.ROOT));
                    if (at >= 0) {
                        JsonObject e = entity(t);
                        e.addProperty("emName", name.substring(0, at) + "<em>" + name.substring(at, at + key.length()) + "</em>"
                                + name.substring(at + key.length()));
                        list.add(e);
                    }
                }
            }
            return obj("keyword", key, "serviceBaseEntityList", list);
        });
        // The store sells no inspection quota, so there is no remaining-count notice to show.
        b.on("GET", "detectionOrder/getDetectionCountToast", r -> obj("haveToast", false, "toastType", "COUNT",
                "detectionCount", 0, "validityDayCount", 0, "validityDate", ""));

        // ------------------------------------------------------------------ J5: staff and creating

        // The store's staff grouped by post, each with the work it has from the start date on.
        b.on("GET", "mechanic/receive/workStaffBase", r -> {
            Map<String, JsonArray> byPost = new LinkedHashMap<>();
            for (JsonObject s : b.store.staff) {
                byPost.computeIfAbsent(str(s, "postBaseName"), k -> new JsonArray())
                        .add(obj("id", lng(s, "id"), "name", str(s, "name"), "portrait", "", "postBaseName", str(s, "postBaseName"),
                                "selected", false, "isWorker", true));
            }
            JsonArray out = new JsonArray();
            byPost.forEach((post, staff) -> out.add(obj("postBaseName", post, "workStaffVoList", staff)));
            return out;
        });
        // Groups the chosen services of a receipt; saveWorkBaseV0823 then makes the work from the group.
        b.on("POST", "order/saveOrDeleteReceiveService", r -> {
            JsonObject receipt = b.receipt(r.qLong("receiveBaseId", 0));
            JsonArray sns = r.jsonArray();
            if (sns.isEmpty()) {
                throw new BackendStub.Fail("no service chosen");
            }
            long groupNo = b.store.nextId();
            JsonArray names = new JsonArray();
            boolean detection = true;
            for (JsonElement sn : sns) {
                JsonObject t = null;
                for (JsonObject x : templates) {
                    if (str(x, "sn").equals(sn.getAsString())) {
                        t = x;
                    }
                }
                detection &= t != null;
                // a work service is named from J7's catalogue
                JsonObject service = t != null ? t : J7J15Routes.SERVICES.stream().filter(x -> str(x, "sn").equals(sn.getAsString())).findFirst().orElse(null);
                names.add(service == null ? sn.getAsString() : str(service, "name"));
            }
            groups.put(groupNo, obj("receiveBaseId", lng(receipt, "id"), "sns", sns, "names", names, "detection", detection));
            return obj("receiveVariantGroupNo", groupNo, "serviceBaseSnList", sns, "serviceBaseNameItem", names.toString(),
                    "occupyDuration", 0, "deliveryDuration", 0, "status", 0, "carId", lng(receipt, "carId"));
        });
        b.on("POST", "order/saveWorkBaseV0823", r -> {
            JsonObject receipt = b.receipt(r.qLong("receiveBaseId", 0));
            JsonObject group = groups.get(r.qLong("groupNo", 0));
            if (group == null || lng(group, "receiveBaseId") != lng(receipt, "id")) {
                throw new BackendStub.Fail("no chosen services " + r.q("groupNo"));
            }
            boolean detection = group.get("detection").getAsBoolean();
            JsonObject work = newWork(b, receipt, detection ? "detection" : "construction", group.getAsJsonArray("names"),
                    group.getAsJsonArray("sns"), r.jsonArray(), r.qLong("groupNo", 0));
            works.put(lng(work, "workBaseId"), work);
            b.store.event(receipt, detection ? "DETECTION" : "CONSTRUCTION", (detection ? "Inspection created: " : "Work created: ")
                    + String.join(", ", strings(group.getAsJsonArray("names"))));
            return obj("workBaseId", lng(work, "workBaseId"), "serviceCategoryName", detection ? "Inspection" : "Work", "notifyType", null);
        });
        b.on("POST", "mechanic/receive/assignWorkStaff", r -> {
            JsonObject work = works.get(r.qLong("workBaseId", 0));
            if (work == null) {
                throw new BackendStub.Fail("no work " + r.q("workBaseId"));
            }
            work.add("staffBaseList", staffList(b, r.jsonArray()));
            return null;
        });

        // ------------------------------------------------------------------ J6: AI diagnosis

        // What the module knows of the car's issues, from what was saved: the order's special note,
        // the inspections on the order, and the faults asked about before. Fault statistics for the
        // car model need the AI service, which cannot be had: none.
        b.on("GET", "mechanic/car/getAiIssue", r -> {
            JsonObject receipt = b.receipt(r.qLong("receiveBaseId", 0));
            JsonArray detections = new JsonArray();
            JsonElement table = receipt.getAsJsonObject("tables").get("detection");
            if (table != null) {
                for (JsonElement w : table.getAsJsonArray()) {
                    strings(w.getAsJsonObject().getAsJsonArray("names")).forEach(detections::add);
                }
            }
            JsonArray history = new JsonArray();
            for (JsonObject s : streams.values()) {
                if ("fault".equals(str(s, "kind")) && lng(s, "carId") == lng(receipt, "carId") && !history.contains(s.get("question"))) {
                    history.add(s.get("question"));
                }
            }
            return obj("initialIssueVo", str(receipt, "specialNote"), "inspectionInfoList", new JsonArray(),
                    "detectionIssueVo", detections, "carStyleFailureProblem", new JsonArray(), "historyFailureProblem", history);
        });
        // The AI diagnosis is a service that cannot be had. The stand-in's "answer" is built plainly
        // from the user's own text: one step per clause of the described fault, saying it was reported
        // and is to be checked at the car, with the number of photos sent. It is not a diagnosis.
        b.on("POST", "mechanic/car/aiConsultation", r -> {
            JsonObject ask = r.jsonObject();
            JsonObject receipt = b.receipt(lng(ask, "receiveBaseId"));
            List<String> clauses = clauses(str(ask, "question"));
            if (clauses.isEmpty()) {
                throw new BackendStub.Fail("no fault described");
            }
            int photos = ask.has("resourceIdList") && ask.get("resourceIdList").isJsonArray() ? ask.getAsJsonArray("resourceIdList").size() : 0;
            JsonArray messages = new JsonArray();
            for (int i = 0; i < clauses.size(); i++) {
                String c = clauses.get(i);
                messages.add(obj("content", obj("index", i + 1, "stepName", c, "location", "",
                        "reason", "Reported by the customer: " + c + (photos > 0 ? " (" + photos + " photo(s) sent)" : ""),
                        "method", "Check at the car: " + c, "probability", "")));
            }
            return obj("streamId", stream(streams, "fault", ask, receipt, messages));
        });
        // A stream is served one more message per poll; done once all were served.
        b.on("POST", "gpt/getStreamRsp", r -> {
            JsonObject s = streams.get(r.q("streamId"));
            if (s == null) {
                throw new BackendStub.Fail("no stream " + r.q("streamId"));
            }
            JsonArray all = s.getAsJsonArray("messages");
            int served = Math.min(all.size(), (int) lng(s, "served") + 1);
            s.addProperty("served", served);
            JsonArray out = new JsonArray();
            for (int i = 0; i < served; i++) {
                out.add(all.get(i));
            }
            boolean done = served == all.size();
            return obj("messages", out, "isDone", done, "done", done, "error", null, "errorMessage", null);
        });
        // The AI-made inspection is likewise built plainly from the user's own text (not by an AI):
        // one checkpoint per clause of the question, each with a pass and a fault-as-reported outcome.
        b.on("POST", "gpt/generateTemplateAIInspectionTemplates", r -> {
            JsonObject ask = r.jsonObject();
            JsonObject receipt = b.receipt(lng(ask, "receiveBaseId"));
            List<String> clauses = clauses(str(ask, "question"));
            if (clauses.isEmpty()) {
                throw new BackendStub.Fail("no fault described");
            }
            JsonArray messages = new JsonArray();
            for (String c : clauses) {
                messages.add(obj("content", obj("checkpointName", c, "conditionList",
                        arr(obj("conditionName", "No fault found", "conditionStatus", "PASS"),
                                obj("conditionName", "Fault as reported", "conditionStatus", "MAJOR")))));
            }
            return obj("streamId", stream(streams, "detection", ask, receipt, messages));
        });
        b.on("POST", "gpt/removeAIQuestionBase", r -> {
            JsonObject in = r.jsonObject();
            JsonObject s = streams.get(str(in, "streamId"));
            if (s == null) {
                throw new BackendStub.Fail("no stream " + str(in, "streamId"));
            }
            JsonArray all = s.getAsJsonArray("messages");
            for (int i = 0; i < all.size(); i++) {
                if (str(all.get(i).getAsJsonObject().getAsJsonObject("content"), "checkpointName").equals(str(in, "questionBaseName"))) {
                    all.remove(i);
                    s.addProperty("served", Math.min(lng(s, "served"), all.size()));
                    return true;
                }
            }
            return false;
        });
        // Confirming makes the inspection of the remaining checkpoints on the order.
        b.on("POST", "gpt/confirmAIInspectionTemplates", r -> {
            JsonObject in = r.jsonObject();
            JsonObject s = streams.get(str(in, "streamId"));
            if (s == null || !"detection".equals(str(s, "kind"))) {
                throw new BackendStub.Fail("no inspection stream " + str(in, "streamId"));
            }
            JsonObject receipt = b.receipt(lng(s, "receiveBaseId"));
            JsonArray names = new JsonArray();
            for (JsonElement m : s.getAsJsonArray("messages")) {
                names.add(str(m.getAsJsonObject().getAsJsonObject("content"), "checkpointName"));
            }
            if (names.isEmpty()) {
                throw new BackendStub.Fail("no checkpoint left");
            }
            JsonObject work = newWork(b, receipt, "detection", names, new JsonArray(), new JsonArray(), 0);
            work.addProperty("question", str(s, "question"));
            works.put(lng(work, "workBaseId"), work);
            b.store.event(receipt, "DETECTION", "AI inspection created: " + String.join(", ", strings(names)));
            return obj("workBaseId", String.valueOf(lng(work, "workBaseId")));
        });
    }

    /** SelectWorkBean.ServiceBaseEntityBean for a template. */
    private static JsonObject entity(JsonObject t) {
        JsonObject e = t.deepCopy();
        e.remove("systems");
        return e;
    }

    /** A WorkBaseBean on the receipt's table, not yet started (status 0), with the staff given. */
    private static JsonObject newWork(BackendStub b, JsonObject receipt, String table, JsonArray names, JsonArray sns,
                                      JsonArray staffIds, long groupNo) {
        JsonObject car = b.store.cars.get(lng(receipt, "carId"));
        long id = b.store.nextId();
        JsonObject work = obj("workBaseId", id, "status", 0, "payStatus", false, "carNum", str(car, "carNum"),
                "shareCarNum", str(car, "carNum"), "carId", lng(car, "carId"), "startTime", Store.now(),
                "receiveVariantGroupNo", groupNo, "serviceBaseNameItem", names.toString(), "serviceBaseSnList", sns,
                "serviceBaseSn", sns.isEmpty() ? "" : sns.get(0).getAsString(), "containtMe", "false", "ownerWatch", false,
                "isReportHidden", false, "reportUrl", "", "occupyDuration", 0, "deliveryDuration", 0);
        work.add("staffBaseList", staffList(b, staffIds));
        work.add("names", names);
        JsonObject tables = receipt.getAsJsonObject("tables");
        if (!tables.has(table)) {
            tables.add(table, new JsonArray());
        }
        tables.getAsJsonArray(table).add(work);
        return work;
    }

    /** ServiceInfoBean.StaffBaseBean list for staff ids. */
    private static JsonArray staffList(BackendStub b, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ids) {
            JsonObject s = find(b.store.staff, "id", e.getAsLong());
            if (s == null) {
                throw new BackendStub.Fail("no staff " + e);
            }
            out.add(obj("id", lng(s, "id"), "name", str(s, "name"), "imgUrl", ""));
        }
        return out;
    }

    /** Each stand-in's stream store, so other jobs' routes (J14's talking points) open streams that gpt/getStreamRsp serves. */
    private static final Map<BackendStub, Map<String, JsonObject>> STREAMS = new java.util.WeakHashMap<>();

    static synchronized Map<String, JsonObject> streams(BackendStub b) {
        return STREAMS.computeIfAbsent(b, k -> new LinkedHashMap<>());
    }

    static String stream(Map<String, JsonObject> streams, String kind, JsonObject ask, JsonObject receipt, JsonArray messages) {
        String id = UUID.randomUUID().toString().replace("-", "");
        streams.put(id, obj("kind", kind, "question", str(ask, "question").trim(), "receiveBaseId", lng(receipt, "id"),
                "carId", lng(receipt, "carId"), "served", 0, "messages", messages));
        return id;
    }

    /** The clauses of a typed text: split at sentence and clause marks, trimmed, empty ones dropped. */
    private static List<String> clauses(String text) {
        List<String> out = new ArrayList<>();
        for (String c : text.split("[.,;!?\\n。，；！？]+")) {
            if (!c.trim().isEmpty()) {
                out.add(c.trim());
            }
        }
        return out;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }
}
