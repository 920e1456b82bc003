package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.arr;
import static stubserver.Store.lng;
import static stubserver.Store.obj;
import static stubserver.Store.str;

/** The back-end stand-in's endpoints for J7 (work order) and J15 (voice). */
final class J7J15Routes {
    private J7J15Routes() {
    }

    /** Work base statuses (WorkBaseHeaderBean.workBaseStatus): not started, in progress, completed. */
    static final long NOT_STARTED = 0;
    static final long IN_PROGRESS = 1;
    static final long COMPLETED = 2;

    /**
     * SEED: the store's construction services (SelectWorkBean.ServiceBaseEntityBean), each one's
     * standard time in minutes and its step template (WorkProcedureTemplateInfoListBean: name, needPhoto).
     */
    static final List<JsonObject> SERVICES = List.of(
            service("SV-OIL", "Oil change", "Maintenance", 45, step("Drain the old oil", true), step("Fill new oil and check the level", false)),
            service("SV-BRAKE", "Brake pads", "Repair", 90, step("Remove the wheels", false), step("Fit new pads", true),
                    step("Test the brakes", false)),
            service("SV-WASH", "Car wash", "Care", 30, step("Wash and dry", true)),
            service("SV-TYRE", "Tyre rotation", "Maintenance", 30, step("Rotate the tyres", false), step("Set the pressures", false)));

    private static JsonObject service(String sn, String name, String category, int minutes, JsonObject... steps) {
        return obj("sn", sn, "name", name, "serviceCategoryName", category, "minutes", minutes, "steps", arr((Object[]) steps));
    }

    private static JsonObject step(String name, boolean needPhoto) {
        return obj("name", name, "needPhoto", needPhoto);
    }

    static void register(BackendStub b) {
        // workBaseId -> the work's running state: its services with their steps (made on first use)
        Map<Long, JsonObject> works = new LinkedHashMap<>();

        // ---------------------------------------------------------------- J7: choosing services

        // SelectWorkActivity's list: the construction services by category, filtered by the typed key word.
        // Work orders themselves are made by J5J6Routes (order/saveOrDeleteReceiveService, order/saveWorkBaseV0823).
        on(b, "GET", "order/getServiceBaseListInfoForWorkV2", r -> {
            String kw = r.q("keyWord") == null ? "" : r.q("keyWord").toLowerCase();
            Map<String, JsonArray> byCategory = new LinkedHashMap<>();
            for (JsonObject s : SERVICES) {
                if (str(s, "name").toLowerCase().contains(kw)) {
                    byCategory.computeIfAbsent(str(s, "serviceCategoryName"), k -> new JsonArray()).add(serviceEntity(s));
                }
            }
            List<JsonObject> out = new ArrayList<>();
            byCategory.forEach((category, list) -> out.add(obj("serviceCategoryName", category, "serviceCategoryValue", category,
                    "shopCategoryEntityList", arr(obj("name", category, "serviceCategoryName", category, "serviceBaseEntityList", list)))));
            return out;
        });

        // services added to a running work order (SelectWorkActivity's picks, WorkAddProgressBean): each
        // gets its steps from the catalogue's template; the work order screen and the steps screen call it
        BackendStub.Handler addServices = r -> {
            JsonObject in = r.jsonObject();
            JsonObject work = work(b, works, lng(in, "workBaseId"));
            for (JsonElement sn : in.getAsJsonArray("serviceBaseSn")) {
                JsonObject s = serviceBySn(sn.getAsString());
                if (s == null) {
                    throw new BackendStub.Fail("unknown service " + sn.getAsString());
                }
                if (workService(work, sn.getAsString()) == null) {
                    work.getAsJsonArray("services").add(workService(b, lng(work, "workBaseId"), s));
                }
            }
            refresh(work);
            return obj("workBaseId", lng(work, "workBaseId"), "serviceBaseSnList", work.getAsJsonObject("bean").get("serviceBaseSnList"));
        };
        on(b, "POST", "construction/additionalConstructionItem", addServices);
        on(b, "POST", "workBase/additionalConstructionItem", addServices);

        // ---------------------------------------------------------------- J7: the work order screen

        // The token names no staff member: the signed-in store account counts as on every work order.
        on(b, "GET", "mechanic/getWorkBaseValidate", r -> work(b, works, r.qLong("id", 0)) != null);
        on(b, "GET", "mechanic/getWorkBaseHeadInfo", r -> header(b, work(b, works, r.qLong("id", 0))));
        on(b, "GET", "mechanic/getWorkBaseStatus", r -> {
            work(b, works, r.qLong("id", 0));
            return obj("myself", true, "hintInfo", "");
        });
        on(b, "GET", "mechanic/receive/getWorkBase", r -> work(b, works, r.qLong("id", 0)).get("bean"));
        // the work's services (ProcessSiveTempLetBean) with their photo counts: totalAmount steps need
        // a photo, leftPhotoAmount of them have one (the screen lets the work be published when they match)
        on(b, "GET", "construction/getWorkServer", r -> {
            JsonObject work = work(b, works, r.qLong("id", 0));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : liveServices(work)) {
                JsonArray steps = s.getAsJsonArray("steps");
                int need = 0;
                int taken = 0;
                for (JsonElement e : steps) {
                    if (e.getAsJsonObject().get("needPhoto").getAsBoolean()) {
                        need++;
                        taken += e.getAsJsonObject().getAsJsonArray("resourceIdList").size() > 0 ? 1 : 0;
                    }
                }
                JsonArray sns = arr(str(s, "serviceBaseSn"));
                out.add(obj("sn", str(s, "serviceBaseSn"), "name", str(s, "serviceBaseName"), "type", 0, "num", steps.size(),
                        "totalAmount", need, "leftPhotoAmount", taken, "status", need == taken, "serviceBaseSnList", sns,
                        "carConfirmStatus", work.getAsJsonArray("carConfirmResourceInfoIdList").size() > 0,
                        "standardOrNot", true, "answered", false));
            }
            return out;
        });
        on(b, "POST", "mechanic/updateWorkBaseStartTime", r -> {
            JsonObject work = work(b, works, r.qLong("workBaseId", 0));
            if (status(work) == NOT_STARTED) {
                work.getAsJsonObject("bean").addProperty("status", IN_PROGRESS);
                work.getAsJsonObject("bean").addProperty("startTime", Store.now());
                work.addProperty("due", due(work));
                // work started on a received order puts the order in service
                JsonObject receipt = b.receipt(lng(work, "receiveBaseId"));
                if (lng(receipt, "statusId") == Store.STATUS_RECEIVED) {
                    receipt.addProperty("statusId", Store.STATUS_IN_SERVICE);
                }
            }
            return obj("status", status(work), "startTime", str(work.getAsJsonObject("bean"), "startTime"), "completeTime", str(work, "due"));
        });
        // the steps may be entered while the work is in progress and the service is still on it
        on(b, "POST", "mechanic/validBeforeSaveWorkProcedureStepList", r -> {
            JsonObject work = work(b, works, r.qLong("workBaseId", 0));
            return status(work) == IN_PROGRESS && workService(work, r.q("serviceBaseSn")) != null;
        });
        on(b, "GET", "mechanic/completeWorkBase", r -> {
            JsonObject work = work(b, works, r.qLong("id", 0));
            work.getAsJsonObject("bean").addProperty("status", COMPLETED);
            work.addProperty("completeTime", Store.now());
            JsonObject receipt = b.receipt(lng(work, "receiveBaseId"));
            b.store.event(receipt, "WORK_COMPLETE", "Work order completed: " + serviceNames(work));
            JsonObject car = b.store.cars.get(lng(work, "carId"));
            List<String> names = new ArrayList<>();
            liveServices(work).forEach(s -> names.add(str(s, "serviceBaseName")));
            return obj("workBaseId", lng(work, "workBaseId"), "carId", lng(car, "carId"), "carNum", str(car, "carNum"),
                    "carBrandName", str(car, "carBrandName"), "carStyleName", str(car, "carStyleName"),
                    "carOwnerUserId", lng(car, "carOwnerUserId"), "storeBaseName", Store.STORE_NAME, "completeTime", str(work, "completeTime"),
                    "myself", true, "hintInfo", "", "ifDetection", work.get("detection").getAsBoolean(), "hasExceptionIssuses", false, "serviceBaseNameList", names,
                    "reportUrl", "");
        });
        // cancelling: the work's services (CancelWorkBean), then cancel the chosen ones
        on(b, "GET", "mechanic/listReceiveVariant", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : liveServices(work(b, works, r.qLong("workBaseId", 0)))) {
                out.add(obj("serviceBaseName", str(s, "serviceBaseName"), "receiveVariantId", lng(s, "receiveVariantId")));
            }
            return out;
        });
        on(b, "POST", "mechanic/updateReceiveVariantWorkStatusCancel", r -> {
            for (JsonElement id : r.jsonArray()) {
                for (JsonObject work : works.values()) {
                    for (JsonObject s : liveServices(work)) {
                        if (lng(s, "receiveVariantId") == id.getAsLong()) {
                            s.addProperty("cancelled", true);
                            refresh(work);
                            if (liveServices(work).isEmpty()) {
                                // nothing left on the work order: it leaves the order's tables
                                JsonObject receipt = b.receipt(lng(work, "receiveBaseId"));
                                for (Map.Entry<String, JsonElement> t : receipt.getAsJsonObject("tables").entrySet()) {
                                    if (t.getValue().isJsonArray()) {
                                        t.getValue().getAsJsonArray().remove(work.get("bean"));
                                    }
                                }
                                b.store.event(receipt, "WORK_CANCEL", "Work order cancelled");
                            }
                        }
                    }
                }
            }
            return null;
        });

        // ---------------------------------------------------------------- J7: the steps

        on(b, "GET", "construction/getWorkProcedureInfoByWorkBaseIdV2", r -> procedureInfo(b, work(b, works, r.qLong("workBaseId", 0))));
        // problems recorded on the work (X3RecordErrorsActivity); none until one is saved
        on(b, "GET", "aiWorkBase/getWorkProblem", r -> work(b, works, r.qLong("workBaseId", 0)).get("problems"));
        // "professional rewrite" of a typed problem needs the AI writing service, which cannot be had: the
        // answer is the text as typed, made a sentence (capital first letter, full stop)
        on(b, "GET", "aiWorkBase/workProblemOptimize", r -> {
            String text = r.q("optimize") == null ? "" : r.q("optimize").trim();
            if (text.isEmpty()) {
                return obj("status", 0, "title", "");
            }
            String sentence = Character.toUpperCase(text.charAt(0)) + text.substring(1);
            return obj("status", 1, "title", sentence.endsWith(".") ? sentence : sentence + ".");
        });
        // a problem recorded (X3RecordErrorsActivity, AiCommitErrorsBean): id 0 files a new one, else the one
        // with that id is updated. Proposing a repair needs the AI solution service, which cannot be had:
        // the problem is kept with aiStatus "error" and a plain note saying so.
        on(b, "POST", "aiWorkBase/saveOrUpdateWorkProblem", r -> {
            JsonObject in = r.jsonObject();
            JsonObject work = work(b, works, lng(in, "workBaseId"));
            JsonObject problem = null;
            for (JsonElement e : work.getAsJsonArray("problems")) {
                if (lng(in, "id") != 0 && lng(e.getAsJsonObject(), "id") == lng(in, "id")) {
                    problem = e.getAsJsonObject();
                }
            }
            if (problem == null && lng(in, "id") != 0) {
                throw new BackendStub.Fail("no problem " + lng(in, "id"));
            }
            if (problem == null) {
                problem = obj("id", b.store.nextId(), "operator", "", "repairServer", new JsonArray(), "aiStatus", "error",
                        "aiStatusDescribe", "No repair solution: the solution service is not available.");
                work.getAsJsonArray("problems").add(problem);
            }
            boolean repaired = in.has("repairStatus") && in.get("repairStatus").getAsBoolean();
            problem.addProperty("problemName", str(in, "problemName"));
            problem.addProperty("repairStatus", repaired);
            problem.addProperty("repairTime", repaired ? Store.now() : "");
            JsonArray ids = in.has("resourceIdList") && in.get("resourceIdList").isJsonArray() ? in.getAsJsonArray("resourceIdList") : new JsonArray();
            problem.add("resourceInfoList", resources(b, ids));
            return obj("status", 1, "message", "");
        });
        // Sorting photos into inspection points needs the image-classification service, which cannot be
        // had: no photo of the work is classified, none is pending and none failed.
        on(b, "GET", "mechanic/getImgClassificationRelevanceInfo", r -> {
            work(b, works, r.qLong("workBaseId", 0));
            return new JsonArray();
        });
        on(b, "GET", "oss/listClassifyInfoByWorkBaseId", r -> {
            work(b, works, r.qLong("workBaseId", 0));
            return new JsonArray();
        });
        on(b, "POST", "mechanic/getDetectionImgClassificationFailedResult", r -> {
            work(b, works, lng(r.jsonObject(), "workBaseId"));
            return obj("workBaseId", lng(r.jsonObject(), "workBaseId"), "allFinished", true,
                    "detectionImgClassificationList", new JsonArray(), "notDetectionImgClassificationList", new JsonArray());
        });
        // J15: the work's voice recordings (X3VivioAudioRecInfoBean), as uploaded and analysed
        on(b, "GET", "oss/listAudioInfoByWorkBaseId", r -> work(b, works, r.qLong("workBaseId", 0)).get("audios"));
        // a step's photo: an upload (oss/multipartUpload) put on the step as it is taken, and taken off again
        on(b, "GET", "workBase/saveWorkProcedureResourceId", r -> {
            JsonObject step = workStep(work(b, works, r.qLong("workBaseId", 0)), r.q("serviceBaseSn"), r.q("sn"));
            if (b.store.uploads.get(r.qLong("resourceId", 0)) == null) {
                throw new BackendStub.Fail("no upload " + r.q("resourceId"));
            }
            JsonArray ids = step.getAsJsonArray("resourceIdList");
            if (!ids.contains(new com.google.gson.JsonPrimitive(r.q("resourceId")))) {
                ids.add(r.q("resourceId"));
            }
            return obj("workBaseId", r.qLong("workBaseId", 0), "sn", str(step, "sn"), "resourceIdList", ids);
        });
        on(b, "GET", "workBase/delWorkProcedureResourceId", r -> {
            JsonObject work = work(b, works, r.qLong("workBaseId", 0));
            JsonObject step = workStep(work, r.q("serviceBaseSn"), r.q("procedureTempletSn"));
            step.getAsJsonArray("resourceIdList").remove(new com.google.gson.JsonPrimitive(r.q("resourceId")));
            return obj("workBaseId", r.qLong("workBaseId", 0), "sn", str(step, "sn"), "resourceIdList", step.get("resourceIdList"));
        });
        // the steps of a service put in a new order (X3ProcessOrderActivity, VivioSaveWorkProcessBean): the
        // listed steps in the order sent, after the steps not listed (the standard ones keep their place)
        on(b, "POST", "workBase/updateWorkProcedureSort", r -> {
            JsonObject in = r.jsonObject();
            JsonObject s = workService(work(b, works, lng(in, "workBaseId")), str(in, "serviceBaseSn"));
            if (s == null) {
                throw new BackendStub.Fail("no service " + str(in, "serviceBaseSn"));
            }
            JsonArray listed = new JsonArray();
            for (JsonElement e : in.getAsJsonArray("workProcedureSortList")) {
                JsonObject step = step(s, str(e.getAsJsonObject(), "sn"));
                if (step == null) {
                    throw new BackendStub.Fail("no step " + str(e.getAsJsonObject(), "sn"));
                }
                listed.add(step);
            }
            JsonArray steps = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("steps")) {
                if (!listed.contains(e)) {
                    steps.add(e);
                }
            }
            steps.addAll(listed);
            s.add("steps", steps);
            return obj("workBaseId", lng(in, "workBaseId"), "serviceBaseSn", str(s, "serviceBaseSn"));
        });
        // a step's comment, saved as the mechanic leaves the field
        on(b, "GET", "workBase/updateWorkProcedureEvaluation", r -> {
            JsonObject s = workService(work(b, works, r.qLong("workBaseId", 0)), r.q("serviceBaseSn"));
            JsonObject step = s == null ? null : step(s, r.q("procedureTempletSn"));
            if (step == null) {
                throw new BackendStub.Fail("no step " + r.q("procedureTempletSn"));
            }
            step.addProperty("describe", r.q("workProcedureEvaluation") == null ? "" : r.q("workProcedureEvaluation"));
            return obj("workBaseId", r.qLong("workBaseId", 0), "serviceBaseSn", str(s, "serviceBaseSn"), "sn", str(step, "sn"),
                    "describe", str(step, "describe"));
        });
        // maintenance plans proposed from the work's services: the catalogue sets no replacement
        // cycle for any service, so none is proposed
        on(b, "GET", "aiWorkBase/getWorkMaintenancePlanList", r -> {
            JsonArray services = new JsonArray();
            for (JsonObject s : liveServices(work(b, works, r.qLong("workBaseId", 0)))) {
                services.add(obj("serviceBaseSn", str(s, "serviceBaseSn"), "serviceBaseName", str(s, "serviceBaseName")));
            }
            return obj("serviceBaseList", services, "workProcedureShortList", new JsonArray());
        });
        // the parts and oils recorded on the work's steps (CarPartsOilCategoryBean)
        on(b, "GET", "workBase/getWorkPartsList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : liveServices(work(b, works, r.qLong("workBaseId", 0)))) {
                for (JsonElement e : s.getAsJsonArray("steps")) {
                    JsonElement parts = e.getAsJsonObject().get("workProcedureStepPartsInfoVoList");
                    if (parts != null && parts.isJsonArray()) {
                        out.addAll(parts.getAsJsonArray());
                    }
                }
            }
            return out;
        });
        // saves each step sent: its comment and photos (resource ids the uploads answered)
        on(b, "POST", "construction/saveWorkProcedure", r -> {
            JsonObject in = r.jsonObject();
            JsonObject work = work(b, works, lng(in, "workBaseId"));
            JsonElement list = in.get("workProcedureTemplateList");
            if (list != null && list.isJsonArray()) {
                for (JsonElement t : list.getAsJsonArray()) {
                    JsonObject tpl = t.getAsJsonObject();
                    JsonObject s = workService(work, str(tpl, "serviceBaseSn"));
                    JsonElement steps = tpl.get("workProcedureTemplateInfoList");
                    if (s == null || steps == null || !steps.isJsonArray()) {
                        continue;
                    }
                    for (JsonElement e : steps.getAsJsonArray()) {
                        saveStep(s, e.getAsJsonObject());
                    }
                }
            }
            JsonElement car = in.get("carConfirmResourceInfoIdList");
            if (car != null && car.isJsonArray()) {
                work.add("carConfirmResourceInfoIdList", car);
            }
            if (!str(in, "evaluation").isEmpty()) {
                work.addProperty("evaluation", str(in, "evaluation"));
            }
            return obj("myself", true, "hintInfo", "");
        });

        // ---------------------------------------------------------------- J15: voice

        // An audio inspection on an order: a work base in the order's "detection" table (no staff
        // assigned yet) that the recordings are filed under.
        on(b, "POST", "voiceDetection/startAudioInspection", r -> obj("workBaseId",
                String.valueOf(newAudioInspection(b, b.receipt(lng(r.jsonObject(), "receiveBaseId"))))));
        // The order's report types (VivioSelectReportTypeBean), asked for as the hub's voice entrance
        // is tapped: an inspection report when the order has inspections, a work report when it has
        // work orders, each naming its works' services.
        on(b, "GET", "oss/showReportType", r -> {
            JsonObject tables = b.receipt(r.qLong("receiveBaseId", 0)).getAsJsonObject("tables");
            List<JsonObject> out = new ArrayList<>();
            String[][] kinds = {{"detection", "CHECK_REPORT", "Inspection report"}, {"construction", "WORK_REPORT", "Work report"}};
            for (String[] kind : kinds) {
                JsonElement table = tables.get(kind[0]);
                if (table != null && table.isJsonArray() && table.getAsJsonArray().size() > 0) {
                    JsonArray names = new JsonArray();
                    for (JsonElement w : table.getAsJsonArray()) {
                        String item = str(w.getAsJsonObject(), "serviceBaseNameItem");
                        names.add(obj("name", item.startsWith("[") ? String.join(", ", new com.google.gson.Gson().fromJson(item, String[].class)) : item));
                    }
                    out.add(obj("typeName", kind[2], "typeValue", kind[1], "appendReportList", names));
                }
            }
            return out;
        });
        // session markers: a recording (uploadId) starts and ends on a work
        on(b, "POST", "oss/audioStart", r -> {
            JsonObject work = work(b, works, r.qLong("workBaseId", 0));
            audio(work, r.q("uploadId"));
            return null;
        });
        on(b, "POST", "oss/audioFinishV2", r -> {
            JsonObject work = work(b, works, r.qLong("workBaseId", 0));
            JsonObject a = audio(work, r.q("uploadId"));
            a.addProperty("audioType", r.q("audioType"));
            a.addProperty("uploading", false);
            Long streamed = b.voice.streamed(r.q("uploadId"));
            if (streamed != null) {
                // A recording streamed over the voice socket (VoiceSocket): speech recognition and the
                // analysis are services that cannot be had, so the answer only says what was streamed, its
                // size and length (16 kHz mono 16-bit PCM, as the module's recorder sends it); the socket is
                // then told the analysis is done (AUDIO_COMPLATE).
                a.addProperty("fullText", "Recording streamed: " + streamed + " bytes of audio, " + streamed / 32000.0
                        + " s. Speech recognition is not available on the stand-in.");
                a.addProperty("completeStatus", true);
                b.voice.complete(r.q("uploadId"));
            }
            return obj("workBaseId", lng(work, "workBaseId"), "uploadId", r.q("uploadId"), "resourceId", str(a, "resourceId"),
                    "type", r.q("audioType"));
        });
        // The uploaded recording (oss/multipartUpload, resourceId) is filed under the work; the analysis
        // itself (speech recognition and the AI answer) is a service that cannot be had: the stand-in's
        // answer only says what it received, from the uploaded file's size and type.
        on(b, "POST", "voiceDetection/voiceGenerateDetectionAnswerStreamPC", r -> {
            JsonObject in = r.jsonObject();
            // a recording made on the order itself (receiveBaseId, no work yet) is filed under the
            // order's audio inspection, made with the first one
            long workBaseId = lng(in, "workBaseId") > 0 ? lng(in, "workBaseId") : audioInspection(b, b.receipt(lng(in, "receiveBaseId")));
            JsonObject work = work(b, works, workBaseId);
            JsonObject a = audio(work, str(in, "uploadId"));
            List<Long> ids = new ArrayList<>();
            if (lng(in, "resourceId") > 0) {
                ids.add(lng(in, "resourceId"));
            }
            JsonElement list = in.get("audioList");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    if (lng(e.getAsJsonObject(), "resourceId") > 0) {
                        ids.add(lng(e.getAsJsonObject(), "resourceId"));
                    }
                }
            }
            for (long id : ids) {
                Store.Upload up = b.store.uploads.get(id);
                if (up == null) {
                    throw new BackendStub.Fail("no uploaded recording " + id);
                }
                a.addProperty("resourceId", String.valueOf(up.id()));
                a.addProperty("url", up.url());
                a.addProperty("playUrl", up.url());
                a.addProperty("originalFileName", up.name());
                a.addProperty("fullText", "Recording received: " + up.name() + ", " + up.bytes().length + " bytes ("
                        + up.contentType() + "). Speech recognition is not available on the stand-in.");
            }
            a.addProperty("completeStatus", !str(a, "resourceId").isEmpty());
            return obj("workBaseId", lng(work, "workBaseId"), "uploadId", str(a, "uploadId"), "resourceId", str(a, "resourceId"),
                    "type", lng(in, "workBaseId") > 0 ? "AUDIO_COMPLATE" : "DETECTION");
        });
        // polled until the analysis of the recording is done (done as soon as a recording is filed)
        on(b, "GET", "voiceDetection/getVoiceGenerateDetectionAnswerStreamRestMove", r -> {
            JsonObject work = work(b, works, r.qLong("workBaseId", 0));
            for (JsonElement e : work.getAsJsonArray("audios")) {
                if (str(e.getAsJsonObject(), "uploadId").equals(r.q("uploadId"))) {
                    return obj("workBaseId", lng(work, "workBaseId"), "ifFinish", e.getAsJsonObject().get("completeStatus").getAsBoolean());
                }
            }
            throw new BackendStub.Fail("no recording " + r.q("uploadId"));
        });
    }

    /**
     * The work base's running state. The work itself is the WorkBaseBean that J5J6Routes (or the audio
     * inspection above) keeps in its receipt's "construction" or "detection" table ("bean": status,
     * staff, services); the steps of each service are made from the catalogue's template the first
     * time the work is asked for.
     */
    static JsonObject work(BackendStub b, Map<Long, JsonObject> works, long id) {
        JsonObject w = works.get(id);
        if (w != null) {
            return w;
        }
        for (JsonObject receipt : b.store.receipts.values()) {
            for (String name : new String[]{"construction", "detection"}) {
                JsonElement table = receipt.getAsJsonObject("tables").get(name);
                for (int i = 0; table != null && table.isJsonArray() && i < table.getAsJsonArray().size(); i++) {
                    JsonObject bean = table.getAsJsonArray().get(i).getAsJsonObject();
                    if (lng(bean, "workBaseId") == id) {
                        JsonArray services = new JsonArray();
                        JsonArray names = new JsonArray();
                        for (JsonElement sn : bean.getAsJsonArray("serviceBaseSnList")) {
                            JsonObject s = serviceBySn(sn.getAsString());
                            JsonObject ws = workService(b, id, s != null ? s : obj("sn", sn.getAsString(), "name", sn.getAsString(), "steps", new JsonArray()));
                            services.add(ws);
                            names.add(str(ws, "serviceBaseName"));
                        }
                        if (name.equals("construction")) {
                            // the hub shows the work's services by the catalogue's names
                            bean.add("names", names);
                            bean.addProperty("serviceBaseNameItem", names.toString());
                        }
                        w = obj("workBaseId", id, "receiveBaseId", lng(receipt, "id"), "carId", lng(receipt, "carId"), "bean", bean,
                                "completeTime", "", "services", services, "carConfirmResourceInfoIdList", new JsonArray(), "evaluation", "",
                                "problems", new JsonArray(), "audios", new JsonArray(), "detection", name.equals("detection"));
                        w.addProperty("due", due(w));
                        works.put(id, w);
                        return w;
                    }
                }
            }
        }
        throw new BackendStub.Fail("no work order " + id);
    }

    /** When the work is due: its start plus the standard minutes of its services. */
    private static String due(JsonObject work) {
        long minutes = 0;
        for (JsonObject s : liveServices(work)) {
            minutes += lng(s, "minutes");
        }
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return f.format(new java.util.Date(f.parse(str(work.getAsJsonObject("bean"), "startTime")).getTime() + minutes * 60000));
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    static long status(JsonObject work) {
        return lng(work.getAsJsonObject("bean"), "status");
    }

    static JsonObject workService(JsonObject work, String sn) {
        for (JsonObject s : liveServices(work)) {
            if (str(s, "serviceBaseSn").equals(sn)) {
                return s;
            }
        }
        return null;
    }

    /** An audio inspection's services as the hub's list reads them (a JSON array of names). */
    private static final String AUDIO_INSPECTION = "[\"Audio inspection\"]";

    /**
     * A new audio inspection on an order: a work base in the order's "detection" table (no staff
     * assigned yet) that the recordings are filed under.
     */
    private static long newAudioInspection(BackendStub b, JsonObject receipt) {
        JsonObject car = b.store.cars.get(lng(receipt, "carId"));
        long id = b.store.nextId();
        JsonObject tables = receipt.getAsJsonObject("tables");
        if (!tables.has("detection")) {
            tables.add("detection", new JsonArray());
        }
        tables.getAsJsonArray("detection").add(obj("workBaseId", id, "status", IN_PROGRESS, "payStatus", false,
                "carNum", str(car, "carNum"), "shareCarNum", str(car, "carNum"), "carId", lng(car, "carId"),
                "startTime", Store.now(), "serviceBaseSnList", new JsonArray(), "serviceBaseNameItem", AUDIO_INSPECTION,
                "staffBaseList", new JsonArray(), "containtMe", "true", "reportUrl", ""));
        b.store.event(receipt, "DETECTION", "Audio inspection started");
        return id;
    }

    /** The order's audio inspection: its latest one, or a new one. */
    private static long audioInspection(BackendStub b, JsonObject receipt) {
        JsonElement table = receipt.getAsJsonObject("tables").get("detection");
        long id = 0;
        for (int i = 0; table != null && table.isJsonArray() && i < table.getAsJsonArray().size(); i++) {
            JsonObject w = table.getAsJsonArray().get(i).getAsJsonObject();
            if (AUDIO_INSPECTION.equals(str(w, "serviceBaseNameItem"))) {
                id = lng(w, "workBaseId");
            }
        }
        return id > 0 ? id : newAudioInspection(b, receipt);
    }

    /** A work's recording (X3VivioAudioRecInfoBean) by uploadId, filed on first mention. */
    private static JsonObject audio(JsonObject work, String uploadId) {
        if (uploadId == null || uploadId.isEmpty()) {
            throw new BackendStub.Fail("uploadId is required");
        }
        for (JsonElement e : work.getAsJsonArray("audios")) {
            if (str(e.getAsJsonObject(), "uploadId").equals(uploadId)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject a = obj("workBaseId", String.valueOf(lng(work, "workBaseId")), "uploadId", uploadId, "resourceId", "", "url", "",
                "playUrl", "", "originalFileName", "", "fullText", "", "completeStatus", false, "uploading", true,
                "parsingStatus", false, "mgtModified", Store.now());
        work.getAsJsonArray("audios").add(a);
        return a;
    }

    static JsonObject step(JsonObject service, String sn) {
        for (JsonElement e : service.getAsJsonArray("steps")) {
            if (str(e.getAsJsonObject(), "sn").equals(sn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A step of one of the work's services, by the service's and the step's sn. */
    private static JsonObject workStep(JsonObject work, String serviceBaseSn, String sn) {
        JsonObject s = workService(work, serviceBaseSn);
        JsonObject step = s == null ? null : step(s, sn);
        if (step == null) {
            throw new BackendStub.Fail("no step " + sn + " of " + serviceBaseSn);
        }
        return step;
    }

    /** Writes a step as sent (by its sn; a new sn is a step added to the service). */
    private static void saveStep(JsonObject service, JsonObject in) {
        JsonObject step = step(service, str(in, "sn"));
        if (step == null) {
            if (str(in, "name").isEmpty()) {
                return;
            }
            step = obj("serviceBaseSn", str(service, "serviceBaseSn"), "technicsTempletSn", str(service, "technicTempletSn"),
                    "sn", str(in, "sn"), "name", str(in, "name"), "needPhoto", false, "describe", "", "updateDescribe", true, "resourceIdList", new JsonArray());
            service.getAsJsonArray("steps").add(step);
        }
        step.addProperty("describe", str(in, "describe"));
        JsonElement parts = in.get("workProcedureStepPartsInfoVoList");
        if (parts != null && parts.isJsonArray()) {
            step.add("workProcedureStepPartsInfoVoList", parts);
        }
        JsonElement ids = in.get("resourceIdList");
        if (ids != null && ids.isJsonArray()) {
            step.add("resourceIdList", ids);
        }
    }

    /** WorkProcessBean: every live service of the work with its steps and their photos. */
    private static JsonObject procedureInfo(BackendStub b, JsonObject work) {
        JsonArray templates = new JsonArray();
        JsonArray services = new JsonArray();
        for (JsonObject s : liveServices(work)) {
            JsonArray steps = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("steps")) {
                JsonObject step = e.getAsJsonObject().deepCopy();
                step.add("resourceInfoList", resources(b, step.getAsJsonArray("resourceIdList")));
                step.addProperty("workBaseId", lng(work, "workBaseId"));
                steps.add(step);
            }
            templates.add(obj("serviceBaseSn", str(s, "serviceBaseSn"), "technicTempletName", str(s, "technicTempletName"),
                    "technicTempletSn", str(s, "technicTempletSn"), "receiveVariantId", str(s, "receiveVariantId"),
                    "workProcedureTemplateInfoList", steps));
            services.add(obj("serviceBaseSn", str(s, "serviceBaseSn"), "serviceBaseName", str(s, "serviceBaseName")));
        }
        return obj("workBaseId", lng(work, "workBaseId"), "workProcedureTemplateList", templates, "serviceBaseList", services,
                "carConfirmResourceInfoIdList", work.get("carConfirmResourceInfoIdList"),
                "carConfirmResourceInfoList", resources(b, work.getAsJsonArray("carConfirmResourceInfoIdList")),
                "evaluation", str(work, "evaluation"));
    }

    /** CommonResourceInfoBean for uploaded resource ids. */
    private static JsonArray resources(BackendStub b, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            Store.Upload up = id.getAsString().matches("\\d+") ? b.store.uploads.get(id.getAsLong()) : null;
            if (up != null) {
                out.add(obj("id", up.id(), "resourceId", String.valueOf(up.id()), "url", up.url(), "uploadStatus", 1));
            }
        }
        return out;
    }

    /** WorkBaseHeaderBean */
    private static JsonObject header(BackendStub b, JsonObject work) {
        JsonObject receipt = b.receipt(lng(work, "receiveBaseId"));
        JsonObject car = b.store.cars.get(lng(work, "carId"));
        JsonObject owner = b.store.ownerOf(car);
        JsonArray staff = new JsonArray();
        for (JsonElement e : work.getAsJsonObject("bean").getAsJsonArray("staffBaseList")) {
            // the first staff member owns the work order (may add services, change staff)
            staff.add(obj("name", str(e.getAsJsonObject(), "name"), "portrait", "", "selected", staff.size() == 0));
        }
        JsonArray names = new JsonArray();
        JsonArray sns = new JsonArray();
        for (JsonObject s : liveServices(work)) {
            names.add(str(s, "serviceBaseName"));
            sns.add(str(s, "serviceBaseSn"));
        }
        return obj("workBaseStatus", status(work), "receiveBaseId", lng(receipt, "id"), "receiveBaseTime", str(receipt, "mgtCreate"),
                "carId", lng(car, "carId"), "carNum", str(car, "carNum"), "carBrandName", str(car, "carBrandName"),
                "carStyleName", str(car, "carStyleName"), "carBrandImgUrl", "", "carOwnerName", b.store.ownerName(owner),
                "carOwnerUserId", lng(owner, "carOwnerUserId"), "startTime", str(work.getAsJsonObject("bean"), "startTime"),
                "completeTime", str(work, status(work) == COMPLETED ? "completeTime" : "due"), "nowTime", Store.now(), "staffBaseEntityList", staff,
                "serviceBaseNameList", names, "serviceBaseSnList", sns, "reportStatus", 0, "reportUrl", "", "videoHead", false,
                "ifClearWorkCache", false, "liveRoomId", 0);
    }

    private static JsonObject serviceEntity(JsonObject s) {
        return obj("name", str(s, "name"), "sn", str(s, "sn"), "serviceCategoryName", str(s, "serviceCategoryName"),
                "sortLetters", str(s, "name").substring(0, 1).toUpperCase(), "hasFee", false);
    }

    static JsonObject serviceBySn(String sn) {
        for (JsonObject s : SERVICES) {
            if (str(s, "sn").equals(sn)) {
                return s;
            }
        }
        return null;
    }

    /** A service as it runs in a work base: its variant id and its steps (WorkProcedureTemplateInfoListBean). */
    private static JsonObject workService(BackendStub b, long workBaseId, JsonObject s) {
        JsonArray steps = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("steps")) {
            JsonObject t = e.getAsJsonObject();
            steps.add(obj("serviceBaseSn", str(s, "sn"), "technicsTempletSn", "T-" + str(s, "sn"), "sn", "ST" + b.store.nextId(),
                    "name", str(t, "name"), "needPhoto", t.get("needPhoto").getAsBoolean(), "describe", "", "updateDescribe", true,
                    "resourceIdList", new JsonArray(), "workBaseId", workBaseId));
        }
        return obj("serviceBaseSn", str(s, "sn"), "serviceBaseName", str(s, "name"), "minutes", lng(s, "minutes"), "receiveVariantId", b.store.nextId(),
                "cancelled", false, "technicTempletSn", "T-" + str(s, "sn"), "technicTempletName", str(s, "name"), "steps", steps);
    }

    private static String serviceNames(JsonObject work) {
        List<String> names = new ArrayList<>();
        for (JsonObject s : liveServices(work)) {
            names.add(str(s, "serviceBaseName"));
        }
        return String.join(", ", names);
    }

    static List<JsonObject> liveServices(JsonObject work) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : work.getAsJsonArray("services")) {
            if (!e.getAsJsonObject().get("cancelled").getAsBoolean()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Keeps the hub's WorkBaseBean in step with the services still on the work. */
    private static void refresh(JsonObject work) {
        JsonArray sns = new JsonArray();
        JsonArray names = new JsonArray();
        for (JsonObject s : liveServices(work)) {
            sns.add(str(s, "serviceBaseSn"));
            names.add(str(s, "serviceBaseName"));
        }
        JsonObject bean = work.getAsJsonObject("bean");
        bean.add("serviceBaseSnList", sns);
        bean.add("names", names);
        bean.addProperty("serviceBaseNameItem", names.toString());
    }

    private static void on(BackendStub b, String verb, String path, BackendStub.Handler h) {
        b.on(verb, path, h);
    }
}
