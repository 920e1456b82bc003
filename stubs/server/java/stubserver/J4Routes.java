package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.obj;
import static stubserver.Store.str;

/**
 * The back-end stand-in's endpoints for J4 (pre-service inspection): the first-check form of an order
 * (X3FirstAloneActivity), its catalogues, and its save, which J3's first-check tab
 * (getDetectionFirstInfo_V230412, served from the receipt's "initial_check" table) then shows.
 */
final class J4Routes {
    private J4Routes() {
    }

    /** The store's first-check form (DetectionNewBean per section), in the order the screen shows it. */
    private static final String[][] SECTIONS = {
            {"sys_oil_001", "Fuel"},
            {"sys_basic_function_001", "Basic functions"},
            {"sys_feature_new_001", "Exterior"},
            {"sys_upholstery_001", "Interior"},
            {"sys_tyre_001", "Tyres"},
            {"sys_thing_001", "Valuables"},
            {"sys_tools_001", "Tools"},
            {"sys_remark_001", "Remarks"}};
    /** Items of the basic-function section (sn, name). */
    private static final String[][] BASIC_ITEMS = {
            {"sys_basic_function_0001", "Horn"}, {"sys_basic_function_0002", "Wipers"},
            {"sys_basic_function_0003", "Headlights"}, {"sys_basic_function_0004", "Air conditioning"}};
    /** Catalogues of getAllByType / getAllLight (X3FaultLightBean: nameKey, name). */
    private static final Map<String, String[][]> CATALOGUES = Map.of(
            "sys_thing_001", new String[][]{{"valuable_item_phone", "Phone"}, {"valuable_item_wallet", "Wallet"},
                    {"valuable_item_sunglasses", "Sunglasses"}, {"valuable_item_cash", "Cash"}},
            "sys_tools_001", new String[][]{{"tool_item_jack", "Jack"}, {"tool_item_spare", "Spare wheel"},
                    {"tool_item_triangle", "Warning triangle"}},
            "light", new String[][]{{"light_engine", "Engine"}, {"light_abs", "ABS"}, {"light_oil", "Oil pressure"},
                    {"light_battery", "Battery"}});
    /** Interior parts of showUpholsteryFirstType (sn, name) and the findings one can choose for each (label, value). */
    private static final String[][] INTERIOR = {
            {"sys_upholstery_0001", "Seats"}, {"sys_upholstery_0002", "Dashboard"}, {"sys_upholstery_0003", "Roof lining"}};
    private static final String[][] INTERIOR_FINDINGS = {{"Stain", "stain"}, {"Tear", "tear"}, {"Wear", "wear"}};

    /**
     * Exterior parts of the body diagram (sn, name: the parts X3FirstAloneOutHelper.getOutPartName knows) and the
     * kinds of damage one can have, as "letter. name" (X3FirstAloneOutHelper.getOutDamageDes; S normal).
     */
    private static final String[] EXTERIOR = {"Front bumper", "Rear bumper", "Left front wing", "Right front wing",
            "Left front door", "Right front door", "Left rear door", "Right rear door", "Left rear wing", "Right rear wing",
            "Bonnet", "Boot lid", "Roof", "Left front wheel", "Right front wheel", "Left rear wheel", "Right rear wheel",
            "Left mirror", "Right mirror", "Windscreen", "Rear windscreen", "Left front window", "Right front window",
            "Left rear window", "Right rear window"};
    private static final List<String> DAMAGE_KINDS = List.of("A. Scratch", "B. Dent", "C. Crack", "D. Crease", "E. Hole", "F. Dirt", "S. Normal");
    /** The four tyres of the form (sn as X3FirstAloneActivity.showTyreInfo places them, name). */
    private static final String[][] TYRES = {
            {"sys_tyre_0001", "Left front"}, {"sys_tyre_0003", "Right front"}, {"sys_tyre_0007", "Right rear"}, {"sys_tyre_0005", "Left rear"}};
    /** Tyre brands of showTyreBrand (label, value) and sizes of getAllTyreParameter (width, flat ratio, diameter). */
    private static final String[][] TYRE_BRANDS = {{"Michelin", "tyre_michelin"}, {"Continental", "tyre_continental"}, {"Pirelli", "tyre_pirelli"}};
    private static final String[][] TYRE_SIZES = {{"205", "55", "16"}, {"225", "45", "17"}};

    static void register(BackendStub b) {
        // issue tags of a base-function item, per order: "receiveBaseId/modelKey" -> issuesKey -> FirstErrorTagBean
        Map<String, Map<String, JsonObject>> issues = new LinkedHashMap<>();

        // the order's first check: what was saved, else the empty form
        b.on("GET", "mechanic/inspection/getDetectionFirstInfoDetail_V230412", r -> {
            JsonElement saved = b.receipt(r.qLong("receiveBaseId", 0)).getAsJsonObject("tables").get("initial_check");
            return saved != null ? saved : form();
        });
        b.on("POST", "mechanic/receive/saveDetectionFirstInfoNew_V0915", r -> {
            JsonObject receipt = b.receipt(r.qLong("receiveBaseId", 0));
            JsonArray list = r.jsonArray();
            for (JsonElement e : list) {
                JsonObject section = e.getAsJsonObject();
                String sn = str(section, "questionToSystemSn");
                // the valuables and tools sent are the ones the mechanic found in the car
                if (("sys_thing_001".equals(sn) || "sys_tools_001".equals(sn)) && section.has("questionToItemDetectionFirstVOList")
                        && section.get("questionToItemDetectionFirstVOList").isJsonArray()) {
                    for (JsonElement item : section.getAsJsonArray("questionToItemDetectionFirstVOList")) {
                        JsonElement answers = item.getAsJsonObject().get("questionList");
                        if (answers != null && answers.isJsonArray()) {
                            answers.getAsJsonArray().forEach(a -> a.getAsJsonObject().addProperty("selected", true));
                        }
                    }
                }
            }
            receipt.getAsJsonObject("tables").add("initial_check", list);
            b.store.event(receipt, "FIRST_DETECTION", "Pre-service inspection saved");
            return null;
        });

        // catalogues of the form
        b.on("GET", "mechanic/receive/getQuestionBaseBySystemSn_V0915", r -> {
            for (int i = 0; i < EXTERIOR.length; i++) {
                String sn = String.format("sys_feature_new_%04d", i);
                if (sn.equals(r.q("questionToItemSn"))) {
                    return obj("sn", sn, "itemName", EXTERIOR[i], "name", EXTERIOR[i], "nameKey", sn, "optionsList", DAMAGE_KINDS);
                }
            }
            throw new BackendStub.Fail("unknown part " + r.q("questionToItemSn"));
        });
        b.on("GET", "mechanic/inspection/getAllByType", r -> catalogue(String.valueOf(r.q("type"))));
        b.on("GET", "mechanic/inspection/getAllLight", r -> catalogue("light"));
        b.on("GET", "mechanic/inspection/showUpholsteryFirstType", r -> {
            JsonArray out = new JsonArray();
            for (String[] p : INTERIOR) {
                JsonArray findings = new JsonArray();
                for (String[] f : INTERIOR_FINDINGS) {
                    findings.add(obj("label", f[0], "value", f[1], "selected", false));
                }
                out.add(obj("sn", p[0], "name", p[1], "inquiryTypeList", findings, "resourceInfoList", new JsonArray()));
            }
            return out;
        });
        b.on("GET", "mechanic/receive/showTyreBrand", r -> {
            JsonArray out = new JsonArray();
            for (String[] t : TYRE_BRANDS) {
                out.add(obj("label", t[0], "value", t[1], "url", ""));
            }
            return out;
        });
        b.on("GET", "mechanic/getAllTyreParameter", r -> {
            JsonArray out = new JsonArray();
            for (String[] t : TYRE_SIZES) {
                out.add(obj("tyreWidth", t[0], "flatRatio", t[1], "diameter", t[2]));
            }
            return out;
        });
        // tyre DOT age digits (TyreAgeParamsBean): weeks 01..53, years from 2000 to this year
        b.on("GET", "mechanic/getAllTyreAge", r -> {
            int yy = Year.now().getValue() % 100;
            JsonObject yearUnits = new JsonObject();
            List<String> yearTens = new ArrayList<>();
            for (int t = 0; t <= yy / 10; t++) {
                yearTens.add(String.valueOf(t));
                List<String> units = new ArrayList<>();
                for (int u = 0; u <= (t == yy / 10 ? yy % 10 : 9); u++) {
                    units.add(String.valueOf(u));
                }
                yearUnits.add(String.valueOf(t), Store.json(units));
            }
            JsonObject weekUnits = new JsonObject();
            List<String> weekTens = new ArrayList<>();
            for (int t = 0; t <= 5; t++) {
                weekTens.add(String.valueOf(t));
                List<String> units = new ArrayList<>();
                for (int u = t == 0 ? 1 : 0; u <= (t == 5 ? 3 : 9); u++) {
                    units.add(String.valueOf(u));
                }
                weekUnits.add(String.valueOf(t), Store.json(units));
            }
            return obj("yearTensDigit", yearTens, "yearUnitsDigit", yearUnits, "weekTensDigit", weekTens, "weekUnitsDigit", weekUnits);
        });

        // issue tags of a base-function item (X3FirstBaseInfoActivity)
        b.on("GET", "mechanic/inspection/getIssuesList", r -> {
            b.receipt(r.qLong("receiveBaseId", 0));
            return new ArrayList<>(issues.getOrDefault(r.q("receiveBaseId") + "/" + r.q("modelKey"), Map.of()).values());
        });
        b.on("POST", "mechanic/inspection/updateIssuesStatus", r -> {
            b.receipt(r.qLong("receiveBaseId", 0));
            Map<String, JsonObject> tags = issues.computeIfAbsent(r.q("receiveBaseId") + "/" + r.q("modelKey"), k -> new LinkedHashMap<>());
            JsonObject tag = tags.computeIfAbsent(String.valueOf(r.q("issuesKey")), k -> obj("issuesKey", k, "issuesName", k));
            tag.addProperty("status", Boolean.parseBoolean(r.q("status")));
            return null;
        });

        // Recognising damage, dashboard lights, valuables, interior or tyres in a photo needs the AI
        // service, which cannot be had: each answers "nothing recognised" (an empty list); the tyre
        // answer names each position the request sent, with no brand, size or age read from it.
        b.on("POST", "aiTool/appearanceRecognitionAll", r -> new JsonArray());
        b.on("GET", "aiTool/instrumentPanelRecognition", r -> new JsonArray());
        b.on("GET", "aiTool/instrumentValuablesRecognition", r -> new JsonArray());
        b.on("GET", "aiTool/instrumentUpholsteryRecognition", r -> new JsonArray());
        b.on("POST", "gpt/tireIdentification", r -> {
            JsonArray out = new JsonArray();
            JsonElement resources = r.jsonObject().get("resourceList");
            if (resources != null && resources.isJsonArray()) {
                for (JsonElement e : resources.getAsJsonArray()) {
                    out.add(obj("position", str(e.getAsJsonObject(), "position"), "tireBrandName", "", "tireSize", "", "tireAge", ""));
                }
            }
            return out;
        });
    }

    /** The empty first-check form: each section with its items and no answers. */
    private static JsonArray form() {
        JsonArray out = new JsonArray();
        for (String[] s : SECTIONS) {
            JsonArray items = new JsonArray();
            if ("sys_basic_function_001".equals(s[0])) {
                // each function starts as passed (selected); the mechanic marks the faulty ones
                for (String[] i : BASIC_ITEMS) {
                    items.add(obj("sn", i[0], "itemName", i[1], "selected", true, "questionList", new JsonArray(),
                            "itemUrlList", new JsonArray()));
                }
            }
            if ("sys_oil_001".equals(s[0])) {
                // the fuel gauge, not read yet
                items.add(obj("sn", "sys_oil_0001", "itemName", "Fuel level", "questionList", new JsonArray()));
            }
            if ("sys_tyre_001".equals(s[0])) {
                // the four tyres, nothing recorded yet
                for (String[] t : TYRES) {
                    items.add(obj("sn", t[0], "itemName", t[1], "questionList", new JsonArray()));
                }
            }
            // isImg false: the store's form asks for no photo before an item is recorded
            out.add(obj("questionToSystemSn", s[0], "toSystem", s[1], "isImg", false,
                    "questionToItemDetectionFirstVOList", items, "urlList", new JsonArray(), "urlIdList", new JsonArray()));
        }
        return out;
    }

    private static JsonArray catalogue(String type) {
        JsonArray out = new JsonArray();
        String[][] items = CATALOGUES.get(type);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                out.add(obj("id", i + 1, "nameKey", items[i][0], "iconKey", items[i][0], "iconUrl", "", "name", items[i][1]));
            }
        }
        return out;
    }
}
