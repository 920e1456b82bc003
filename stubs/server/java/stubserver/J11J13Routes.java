/*
 * Registers the handlers for quality checks, test drives, the done and not-done service lists and
 * the customer's signature, keeping all their state inside the receipt objects of the shared
 * store: per-service checks under "qualityChecks", drives in the "trial_run" table, reasons under
 * "unCompleteReasons" and the signature's upload id as "signResourceId". A service's check is
 * built from the fixed checklist the first time it is read or updated, and a POST only succeeds
 * once every item has a result. The first-check save route looks up the handler already registered
 * for it and passes every save that is not the signature-only one on to that handler. If register
 * runs before that handler exists, those saves fail with "first check not served".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.Store.find;
import static stubserver.Store.lng;
import static stubserver.Store.obj;
import static stubserver.Store.str;

/**
 * The back-end stand-in's endpoints for J11 to J13 (quality check, test drive, delivery and sign-off).
 * Quality checks are kept per work-order service (the services of the works in a receipt's
 * "construction" table, see J5J6Routes); test drives go into the receipt's "trial_run" table, which
 * the hub's tab lists; the customer's signature is kept on the receipt and shown in the hub's
 * first-check tab as its sys_sign_001 entry.
 */
final class J11J13Routes {
    private J11J13Routes() {
    }

    /** SEED: the store's quality checklist for a finished service (X3QaDetailBean.TestingListDTO: name, passStandard, needPhoto). */
    private static final List<JsonObject> CHECKLIST = List.of(
            obj("name", "Work carried out as ordered", "passStandard", "Every step of the service is done", "needPhoto", false),
            obj("name", "No leaks or warning lights", "passStandard", "Engine bay dry, dashboard clear", "needPhoto", false),
            obj("name", "Car left clean", "passStandard", "", "needPhoto", false));
    /** The first-check section that holds the customer's signature. */
    static final String SIGN_SN = "sys_sign_001";

    static void register(BackendStub b) {
        // ---------------------------------------------------------------- J11: quality check

        b.on("GET", "qualityControl/getQualityTestingByWorkBaseIdAndServiceBaseSn", r ->
                check(b, r.qLong("workBaseId", 0), String.valueOf(r.q("serviceBaseSn"))));
        b.on("POST", "qualityControl/updateQualityTesting", r -> {
            JsonObject in = r.jsonObject();
            JsonObject check = check(b, lng(in, "workBaseId"), str(in, "serviceBaseSn"));
            JsonArray sent = in.has("testingList") && in.get("testingList").isJsonArray() ? in.getAsJsonArray("testingList") : new JsonArray();
            JsonArray items = check.getAsJsonArray("testingList");
            for (JsonElement e : sent) {
                JsonObject s = e.getAsJsonObject();
                for (JsonElement i : items) {
                    JsonObject item = i.getAsJsonObject();
                    if (str(item, "name").equals(str(s, "name"))) {
                        item.add("passStatus", s.get("passStatus") == null ? JsonNull.INSTANCE : s.get("passStatus"));
                        item.addProperty("remarks", str(s, "remarks"));
                        JsonArray ids = s.has("resourceIdList") && s.get("resourceIdList").isJsonArray() ? s.getAsJsonArray("resourceIdList") : new JsonArray();
                        item.add("resourceIdList", ids);
                        item.add("resourceInfoList", resources(b, ids));
                        item.addProperty("submitted", true);
                    }
                }
            }
            boolean allSet = true;
            boolean allPassed = true;
            for (JsonElement i : items) {
                JsonElement p = i.getAsJsonObject().get("passStatus");
                allSet &= p != null && !p.isJsonNull();
                allPassed &= p != null && !p.isJsonNull() && p.getAsBoolean();
            }
            if (!allSet) {
                throw new BackendStub.Fail("every check item needs a result");
            }
            check.addProperty("passStatus", allPassed);
            check.addProperty("submitted", true);
            check.addProperty("completeTime", Store.now());
            JsonObject receipt = b.receipt(lng(check, "receiveBaseId"));
            b.store.event(receipt, "QUALITY_TESTING", "Quality check " + (allPassed ? "passed" : "failed") + ": "
                    + str(check.getAsJsonObject("serviceBase"), "name"));
            return null;
        });

        // ---------------------------------------------------------------- J12: test drive

        // AloneTestStaffBean: the store's staff
        b.on("GET", "mechanic/receive/getStaffList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : b.store.staff) {
                out.add(obj("id", lng(s, "id"), "name", str(s, "name"), "portrait", "", "postBaseName", str(s, "postBaseName")));
            }
            return out;
        });
        // PickCarPreBean: the test drive's starting point, from what was saved: the last test drive's end
        // mileage and driver, else the car's current mileage and the order's first follow-up staff
        b.on("GET", "qualityControl/getAllByReceiveBaseIdV2", r -> {
            JsonObject receipt = b.receipt(r.qLong("id", 0));
            JsonArray drives = table(receipt, "trial_run");
            JsonObject out = obj("id", lng(receipt, "id"), "startMiles", 0, "operatorId", 0, "operatorName", "", "principalId", 0);
            if (!drives.isEmpty()) {
                JsonObject last = drives.get(drives.size() - 1).getAsJsonObject();
                out.addProperty("startMiles", lng(last, "endMiles"));
                out.addProperty("operatorId", lng(last, "principalId"));
                out.addProperty("operatorName", str(last, "principal"));
            } else {
                JsonObject car = b.store.cars.get(lng(receipt, "carId"));
                out.addProperty("startMiles", miles(str(car, "estimateCurrentMiles")));
                List<Long> followups = b.store.followups.getOrDefault(lng(car, "carId"), List.of());
                JsonObject staff = followups.isEmpty() ? null : find(b.store.staff, "id", followups.get(0));
                if (staff != null) {
                    out.addProperty("operatorId", lng(staff, "id"));
                    out.addProperty("operatorName", str(staff, "name"));
                }
            }
            out.addProperty("principalId", lng(out, "operatorId"));
            return out;
        });
        // AloneSaveTestCarBean in; kept as ServiceTestCarBean in the order's "trial_run" table
        b.on("POST", "qualityControl/save", r -> {
            JsonObject in = r.jsonObject();
            JsonObject receipt = b.receipt(lng(in, "receiveBaseId"));
            JsonObject staff = find(b.store.staff, "id", lng(in, "principalId"));
            JsonObject drive = obj("id", b.store.nextId(), "receiveBaseId", lng(receipt, "id"), "storeBaseId", Store.STORE_ID, "brandId", 0,
                    "principalId", lng(in, "principalId"), "principal", staff == null ? "" : str(staff, "name"),
                    "startTime", str(in, "startTime"), "endTime", str(in, "endTime"),
                    "startMiles", miles(str(in, "startMiles")), "endMiles", miles(str(in, "endMiles")),
                    "result", in.has("result") && in.get("result").getAsBoolean(), "comment", str(in, "comment"),
                    "checkAllPassed", false, "recordExistPassed", false);
            table(receipt, "trial_run").add(drive);
            b.store.event(receipt, "TRIAL_RUN", "Test drive " + (drive.get("result").getAsBoolean() ? "passed" : "failed"));
            in.addProperty("principalId", lng(drive, "principalId"));
            return in;
        });

        // ---------------------------------------------------------------- J13: conversion and sign-off

        // ServiceConvertBean: the order's services, done (work completed) and not done, with the reasons saved
        b.on("GET", "receiveBase/getCompleteAndNotList", r -> convert(b, b.receipt(r.qLong("receiveBaseId", 0))));
        b.on("GET", "mechanic/receive/getCompleteAndNotList", r -> convert(b, b.receipt(r.qLong("receiveBaseId", 0))));
        // the signature screen saves its picture as the one-section first check [sys_sign_001]; other
        // first-check saves are J4's
        BackendStub.Handler firstCheck = b.route("POST", "mechanic/receive/saveDetectionFirstInfoNew_V0915");
        b.on("POST", "mechanic/receive/saveDetectionFirstInfoNew_V0915", r -> {
            if (saveSign(b, b.receipt(r.qLong("receiveBaseId", 0)), r.jsonArray())) {
                return null;
            }
            if (firstCheck == null) {
                throw new BackendStub.Fail("first check not served");
            }
            return firstCheck.handle(r);
        });
        // the reasons (showUnCompleteReasonEnum, served with J9's plans) chosen for services not done;
        // X3ConvertInfoActivity sends them as updateReceivePlan's entityList
        b.on("POST", "mechanic/receive/updateUnCompleteReasonList", r -> saveReasons(b, r.jsonArray()));
        b.on("POST", "receiveBase/updateReceivePlan", r -> {
            JsonObject in = r.jsonObject();
            return saveReasons(b, in.has("entityList") && in.get("entityList").isJsonArray() ? in.getAsJsonArray("entityList") : new JsonArray());
        });
    }

    /** Keeps the reasons given for services not done (UnCompleteListBean: workBaseId, touchServiceSn, unCompleteReason). */
    private static Object saveReasons(BackendStub b, JsonArray list) {
        JsonObject receipt = null;
        for (JsonElement e : list) {
            JsonObject in = e.getAsJsonObject();
            receipt = receiptOfWork(b, lng(in, "workBaseId"));
            if (receipt == null) {
                throw new BackendStub.Fail("no work order " + lng(in, "workBaseId"));
            }
            if (!receipt.has("unCompleteReasons")) {
                receipt.add("unCompleteReasons", new JsonObject());
            }
            receipt.getAsJsonObject("unCompleteReasons").add(lng(in, "workBaseId") + "/" + str(in, "touchServiceSn"),
                    obj("unCompleteReason", str(in, "unCompleteReason"), "unCompleteOtherReason", str(in, "unCompleteOtherReason")));
        }
        if (receipt != null) {
            b.store.event(receipt, "UNCOMPLETE_REASON", "Reasons given for services not done");
        }
        return null;
    }

    /**
     * The quality check (X3QaDetailBean) of a work order's service, kept in its receipt's "qualityChecks"
     * by "workBaseId/serviceSn", made from the checklist the first time it is asked for.
     */
    private static JsonObject check(BackendStub b, long workBaseId, String sn) {
        JsonObject receipt = receiptOfWork(b, workBaseId);
        JsonObject checks = checks(receipt);
        String key = workBaseId + "/" + sn;
        if (checks.has(key)) {
            return checks.getAsJsonObject(key);
        }
        JsonObject work = receipt == null ? null : work(receipt, workBaseId);
        int at = work == null ? -1 : index(work.getAsJsonArray("serviceBaseSnList"), sn);
        if (at < 0) {
            throw new BackendStub.Fail("no service " + sn + " in work order " + workBaseId);
        }
        JsonArray items = new JsonArray();
        for (int i = 0; i < CHECKLIST.size(); i++) {
            JsonObject item = CHECKLIST.get(i).deepCopy();
            item.addProperty("order", i + 1);
            // a car wash is checked on a photo of the clean car
            item.addProperty("needPhoto", item.get("needPhoto").getAsBoolean() || "SV-WASH".equals(sn) && i == CHECKLIST.size() - 1);
            item.add("passStatus", JsonNull.INSTANCE);
            item.addProperty("remarks", "");
            item.addProperty("submitted", false);
            item.add("resourceIdList", new JsonArray());
            item.add("resourceInfoList", new JsonArray());
            items.add(item);
        }
        JsonObject check = obj("id", b.store.nextId(), "receiveBaseId", lng(receipt, "id"), "workBaseId", workBaseId, "serviceBaseSn", sn,
                "passStatus", JsonNull.INSTANCE, "submitted", false, "completeTime", "", "testingList", items,
                "serviceBase", obj("sn", sn, "name", serviceName(work, at), "url", ""));
        checks.add(key, check);
        return check;
    }

    /** The hub's quality tab (ServiceQualityBean list): one row per service of the order's work orders. */
    static JsonArray qualityTab(JsonObject receipt) {
        JsonObject checks = checks(receipt);
        JsonArray out = new JsonArray();
        for (JsonElement w : table(receipt, "construction")) {
            JsonObject work = w.getAsJsonObject();
            JsonArray sns = work.getAsJsonArray("serviceBaseSnList");
            for (int i = 0; sns != null && i < sns.size(); i++) {
                String sn = sns.get(i).getAsString();
                String key = lng(work, "workBaseId") + "/" + sn;
                JsonObject check = checks.has(key) ? checks.getAsJsonObject(key) : null;
                int done = 0;
                int total = CHECKLIST.size();
                if (check != null) {
                    total = check.getAsJsonArray("testingList").size();
                    for (JsonElement item : check.getAsJsonArray("testingList")) {
                        JsonElement p = item.getAsJsonObject().get("passStatus");
                        done += p != null && !p.isJsonNull() ? 1 : 0;
                    }
                }
                JsonArray staff = new JsonArray();
                JsonArray workStaff = work.has("staffBaseList") && work.get("staffBaseList").isJsonArray() ? work.getAsJsonArray("staffBaseList") : new JsonArray();
                for (JsonElement s : workStaff) {
                    staff.add(obj("staffBaseId", lng(s.getAsJsonObject(), "id"), "staffBaseName", str(s.getAsJsonObject(), "name")));
                }
                JsonObject row = obj("id", check == null ? 0 : lng(check, "id"), "receiveBaseId", lng(receipt, "id"),
                        "workBaseId", lng(work, "workBaseId"), "completeTime", check == null ? "" : str(check, "completeTime"),
                        "finishAmont", done, "totalAmount", total, "reportUrl", "",
                        "serviceBase", obj("sn", sn, "name", serviceName(work, i)), "staffBaseList", staff);
                row.add("passStatus", check == null || !check.get("submitted").getAsBoolean() ? JsonNull.INSTANCE : check.get("passStatus"));
                out.add(row);
            }
        }
        return out;
    }

    /** The signature entry of the order's first check (DetectionNewBean): its picture once signed, else empty. */
    static JsonObject signEntry(BackendStub b, JsonObject receipt) {
        Store.Upload up = b.store.uploads.get(lng(receipt, "signResourceId"));
        return obj("questionToSystemSn", SIGN_SN, "toSystem", "Customer signature", "url", up == null ? "" : up.url(),
                "sign", up == null ? 0 : up.id(), "watermark", Store.STORE_NAME);
    }

    /** ServiceConvertBean for a receipt: services of completed work orders, and those of the others. */
    private static JsonObject convert(BackendStub b, JsonObject receipt) {
        JsonArray complete = new JsonArray();
        JsonArray unComplete = new JsonArray();
        JsonObject reasons = receipt.has("unCompleteReasons") ? receipt.getAsJsonObject("unCompleteReasons") : new JsonObject();
        JsonObject car = b.store.cars.get(lng(receipt, "carId"));
        for (JsonElement w : table(receipt, "construction")) {
            JsonObject work = w.getAsJsonObject();
            boolean done = lng(work, "status") == J7J15Routes.COMPLETED;
            JsonArray sns = work.getAsJsonArray("serviceBaseSnList");
            for (int i = 0; sns != null && i < sns.size(); i++) {
                String sn = sns.get(i).getAsString();
                JsonObject reason = reasons.has(lng(work, "workBaseId") + "/" + sn) ? reasons.getAsJsonObject(lng(work, "workBaseId") + "/" + sn) : null;
                JsonObject row = obj("id", lng(work, "workBaseId") * 100 + i, "workBaseId", lng(work, "workBaseId"), "complete", done,
                        "completeInDay", done, "touchServiceSn", sn, "touchServiceName", serviceName(work, i),
                        "serviceBaseName", serviceName(work, i), "recommend", true, "currentMiles", miles(str(car, "estimateCurrentMiles")),
                        "unCompleteReason", reason == null ? "" : str(reason, "unCompleteReason"),
                        "unCompleteOtherReason", reason == null ? "" : str(reason, "unCompleteOtherReason"));
                (done ? complete : unComplete).add(row);
            }
        }
        return obj("completeList", complete, "unCompleteList", unComplete, "expirePlanList", new JsonArray());
    }

    /** The hub's conversion figures (ServiceInfoBean): whether there are services, how many are not done, and whether all have a reason. */
    static void convertFigures(BackendStub b, JsonObject receipt, JsonObject info) {
        JsonObject c = convert(b, receipt);
        JsonArray notDone = c.getAsJsonArray("unCompleteList");
        boolean allReasons = true;
        for (JsonElement e : notDone) {
            allReasons &= !str(e.getAsJsonObject(), "unCompleteReason").isEmpty();
        }
        info.addProperty("hasRecommendService", !c.getAsJsonArray("completeList").isEmpty() || !notDone.isEmpty());
        info.addProperty("unCompleteReasonAmount", notDone.size());
        info.addProperty("hasUnCompleteReason", !notDone.isEmpty() && allReasons);
    }

    /** Keeps an uploaded signature picture (the sign-only first-check save of X3ServiceSignActivity) on the receipt. */
    static boolean saveSign(BackendStub b, JsonObject receipt, JsonArray sections) {
        if (sections.size() != 1 || !SIGN_SN.equals(str(sections.get(0).getAsJsonObject(), "questionToSystemSn"))) {
            return false;
        }
        long id = lng(sections.get(0).getAsJsonObject(), "sign");
        if (b.store.uploads.get(id) == null) {
            throw new BackendStub.Fail("no uploaded signature " + id);
        }
        receipt.addProperty("signResourceId", id);
        b.store.event(receipt, "SIGN", "Customer signed");
        return true;
    }

    private static JsonArray resources(BackendStub b, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ids) {
            Store.Upload up = b.store.uploads.get(Long.parseLong(e.getAsString()));
            if (up != null) {
                out.add(obj("id", String.valueOf(up.id()), "resourceId", up.id(), "url", up.url(), "coverResourceUrl", up.url(),
                        "mimeType", up.contentType(), "resourceType", up.contentType().startsWith("video") ? "VIDEO" : "IMAGE"));
            }
        }
        return out;
    }

    private static JsonObject checks(JsonObject receipt) {
        if (receipt == null) {
            return new JsonObject();
        }
        if (!receipt.has("qualityChecks")) {
            receipt.add("qualityChecks", new JsonObject());
        }
        return receipt.getAsJsonObject("qualityChecks");
    }

    static JsonArray table(JsonObject receipt, String name) {
        JsonObject tables = receipt.getAsJsonObject("tables");
        if (!tables.has(name) || !tables.get(name).isJsonArray()) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    private static JsonObject receiptOfWork(BackendStub b, long workBaseId) {
        for (JsonObject receipt : b.store.receipts.values()) {
            if (work(receipt, workBaseId) != null) {
                return receipt;
            }
        }
        return null;
    }

    private static JsonObject work(JsonObject receipt, long workBaseId) {
        JsonElement t = receipt.getAsJsonObject("tables").get("construction");
        if (t != null && t.isJsonArray()) {
            for (JsonElement w : t.getAsJsonArray()) {
                if (lng(w.getAsJsonObject(), "workBaseId") == workBaseId) {
                    return w.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String serviceName(JsonObject work, int at) {
        JsonArray names = work.has("names") && work.get("names").isJsonArray() ? work.getAsJsonArray("names") : new JsonArray();
        String sn = work.getAsJsonArray("serviceBaseSnList").get(at).getAsString();
        String name = at < names.size() ? names.get(at).getAsString() : sn;
        // a work not yet opened (J7) still names its services by sn: the catalogue's name
        JsonObject service = name.equals(sn) ? J7J15Routes.serviceBySn(sn) : null;
        return service == null ? name : str(service, "name");
    }

    private static int index(JsonArray a, String s) {
        for (int i = 0; a != null && i < a.size(); i++) {
            if (a.get(i).getAsString().equals(s)) {
                return i;
            }
        }
        return -1;
    }

    /** A mileage as typed ("12480", "12480.5"), whole kilometres; empty is 0. */
    private static long miles(String s) {
        return s.trim().isEmpty() ? 0 : (long) Double.parseDouble(s.trim());
    }
}
