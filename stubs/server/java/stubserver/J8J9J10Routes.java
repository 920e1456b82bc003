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
            v.addProperty("questionAmount", 0);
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
                            out.add(obj("id", lng(w, "id"), "tabInfo", table, "mgtCreate", str(receipt, "mgtCreate"),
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
        // the maker's schedule with when each item was last done (MainTainPlanBean)
        b.on("GET", "maintenance/listMaintenanceServcieByCarId", r -> {
            JsonObject car = car(b, r.qLong("carId", 0));
            JsonArray out = new JsonArray();
            for (JsonObject s : SCHEDULE) {
                JsonObject last = lastDone(plans, lng(car, "carId"), str(s, "serviceBaseSn"));
                JsonObject o = s.deepCopy();
                o.add("lastReplaceKm", last == null ? null : last.get("doneMiles"));
                o.add("lastReplaceTime", null);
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
