// Stand-in for the HR REST server the Empress Lite app talks to (interfaces/EmployeeApi): it
// replaces the real HR server for runs and tests. Plain Java (JDK HttpServer + Gson), in-memory
// state loaded from stubs/hrserver/data.json (or the file named by -Dhrserver.data).
package hrserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HrServer {

    // Attendance status codes, as in the app's AppGlobals.
    static final int ABSENT = 2, PRESENT = 3, LEAVE = 4, OUTSTATION = 5, ADJUSTMENT = 7, GOVT_HOLIDAY = 8, WEEKEND = 9;
    // Application (reference) types: attendance adjustment, outstation, leave.
    static final int ADJUST = 3, OUT_STATION = 4, LEAVE_APP = 5;

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter LOG_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();

    private HrServer(int port, String dataPath) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String list : new String[]{"Punches", "TrackPoints", "Applications", "Certificates", "RoutePlans", "Outlets", "CoffDates"}) {
            if (!data.has(list)) data.add(list, new JsonArray());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static HrServer start(int port) throws IOException {
        return start(port, System.getProperty("hrserver.data", "stubs/hrserver/data.json"));
    }

    public static HrServer start(int port, String dataPath) throws IOException {
        return new HrServer(port, dataPath);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        HrServer hr = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("HR stand-in listening on http://127.0.0.1:" + hr.port() + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Reply message(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return new Reply(status, o);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean open = path.equals("token") || path.equals("api/Employee/RegisterUser")
                    || path.equals("api/Employee/ProfilePhoto") || path.equals("privacypolicy.html");
            if (!open && caller(ex) == null) {
                reply = message(401, "Authorization has been denied for this request.");
            } else {
                reply = route(ex.getRequestMethod(), path, q, body);
            }
        } catch (RuntimeException e) {
            reply = message(400, "Bad request: " + e.getMessage());
        }
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (reply.body instanceof byte[]) {
            out = (byte[]) reply.body;
            type = out.length > 3 && out[1] == 'P' && out[2] == 'N' && out[3] == 'G' ? "image/png" : "image/jpeg";
        } else if (reply.body instanceof String) {
            out = ((String) reply.body).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            out = reply.body == null ? new byte[0] : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String caller(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.toLowerCase().startsWith("bearer ")) return null;
        return tokens.get(auth.substring(7).trim());
    }

    private Reply route(String method, String path, Map<String, String> q, String body) {
        String empId = q.get("empId");
        if (method.equals("POST")) {
            switch (path) {
                case "token": return token(params(body));
                case "api/Employee/RegisterUser": return registerUser(obj(body));
                case "api/Employee/PhotoUpload": return photoUpload(obj(body));
                case "api/Attendance/EmployeeAttendanceData": return punch(obj(body));
                case "api/Attendance/EmployeeTrackData": return trackData(JsonParser.parseString(body).getAsJsonArray());
                case "api/Attendance/AttendanceAdjust": return attendanceAdjust(obj(body));
                case "api/Workflow/ActionMethod": return actionMethod(obj(body));
                case "api/Leave/ApplyForLeave": return applyForLeave(obj(body));
                case "api/Leave/ApplyForCpl": return applyForCpl(obj(body));
                case "api/RoutePlan/SaveRoutePlan": return saveRoutePlan(obj(body));
                case "api/Outlet/RegisterOutlet": return registerOutlet(obj(body));
            }
        } else if (method.equals("GET")) {
            switch (path) {
                case "privacypolicy.html": return ok(PRIVACY_POLICY);
                case "api/Employee/ProfilePhoto": return profilePhoto(q.get("empId"));
                case "api/Employee/ProfileInformation": return profile(empId);
                case "api/Employee/SubOrdinateEmployeeInformation": return subordinates(empId);
                case "api/Attendance/RoutePlanForPunch": return routePlanForPunch(empId);
                case "api/Attendance/AttendanceHistory": return attendanceHistory(empId, q.get("month"));
                case "api/Attendance/MovementLog": return movementLog(empId, q.get("logDate"));
                case "api/Attendance/ClientList": return ok(data.get("Clients"));
                case "api/Attendance/RegularizationRequest": return regularizationRequest(empId, q.get("applicationId"));
                case "api/Attendance/AttendanceApprovalList": return attendanceApprovalList(empId, q.get("month"));
                case "api/Workflow/ActionByStateIdAndEmpId": return actionsFor(Integer.parseInt(q.get("stateId")), empId);
                case "api/Leave/LeaveBalance": return leaveBalance(empId);
                case "api/Leave/LeavePolicy": return ok(data.get("LeavePolicies"));
                case "api/Leave/LeaveApprovalList": return leaveApprovalList(empId);
                case "api/Leave/CplDates": return cplDates(empId, Boolean.parseBoolean(q.get("isApplied")));
                case "api/Upcoming/Holiday": return upcomingHolidays();
                case "api/Upcoming/Birthday": return upcomingAnniversaries("DateOfBirth", false);
                case "api/Upcoming/WorkingAnniversary": return upcomingAnniversaries("EmploymentDate", true);
                case "api/RoutePlan/Markets": return markets(q.get("key"));
                case "api/Outlet/OutletList": return outletList(empId);
                case "api/Outlet/OutletImage": return outletImage(Integer.parseInt(q.get("outletId")));
                case "api/Outlet/OutletTypes": return ok(data.get("OutletTypes"));
            }
        }
        return message(404, "No HTTP resource was found that matches the request URI.");
    }

    // ---------------------------------------------------------------- employees and login

    private Reply token(Map<String, String> form) {
        JsonObject e = employee(form.get("username"));
        if (!"password".equals(form.get("grant_type"))) {
            return oauthError("unsupported_grant_type", "The grant type is not supported.");
        }
        if (e == null || str(e, "Password") == null) {
            return oauthError("6", "You are not registered yet. Please register first.");
        }
        if (!str(e, "Password").equals(form.get("password"))) {
            return oauthError("invalid_grant", "The user name or password is incorrect.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(e, "EmployeeId"));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("token_type", "bearer");
        o.addProperty("EmployeeId", str(e, "EmployeeId"));
        o.addProperty("Name", str(e, "EmployeeName"));
        return ok(o);
    }

    private static Reply oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return new Reply(400, o);
    }

    private Reply registerUser(JsonObject r) {
        JsonObject e = employee(str(r, "EmployeeId"));
        if (e == null) return ok(messageObject("No employee found with this ID."));
        if (str(e, "Password") != null) return ok(messageObject("This employee is already registered."));
        if (empty(str(r, "Password")) || empty(str(r, "ImageString"))) {
            return ok(messageObject("Password and photo are required."));
        }
        e.addProperty("Password", str(r, "Password"));
        e.addProperty("ImageString", str(r, "ImageString"));
        e.addProperty("IMEI", str(r, "IMEI"));
        e.addProperty("DeviceDescription", str(r, "DeviceDescription"));
        return ok(messageObject("Success"));
    }

    private Reply profilePhoto(String empId) {
        JsonObject e = employee(empId);
        if (e == null || empty(str(e, "ImageString"))) return message(404, "No photo found.");
        return ok(Base64.getMimeDecoder().decode(str(e, "ImageString")));
    }

    private Reply photoUpload(JsonObject r) {
        JsonObject e = employee(str(r, "EmployeeId"));
        if (e == null) return ok(messageObject("No employee found with this ID."));
        if (empty(str(r, "ImageString"))) return ok(messageObject("No photo found."));
        e.addProperty("ImageString", str(r, "ImageString"));
        return ok(messageObject("Success"));
    }

    private Reply profile(String empId) {
        JsonObject e = employee(empId);
        if (e == null) return message(404, "No employee found with this ID.");
        return ok(profileOf(e));
    }

    private JsonObject profileOf(JsonObject e) {
        JsonObject p = e.deepCopy();
        for (String secret : new String[]{"Password", "ImageString", "IMEI", "DeviceDescription", "LeaveBalances"}) {
            p.remove(secret);
        }
        JsonObject approver = employee(str(e, "ApproverEmpId"));
        if (approver != null) p.addProperty("ApproverName", str(approver, "EmployeeName"));
        return p;
    }

    private Reply subordinates(String empId) {
        JsonArray list = new JsonArray();
        for (JsonObject e : each("Employees")) {
            if (empId != null && empId.equals(str(e, "ApproverEmpId"))) list.add(profileOf(e));
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- punches, tracking, history

    private Reply routePlanForPunch(String empId) {
        JsonObject e = employee(empId);
        if (e == null || e.get("IsFieldForce").getAsInt() != 1) return message(403, "You are not eligible for Punch.");
        LocalDate today = LocalDate.now();
        JsonObject found = null;
        for (JsonObject p : each("RoutePlans")) {
            if (empId.equals(str(p, "EmployeeId")) && !today.isBefore(LocalDate.parse(str(p, "FromDate").substring(0, 10)))
                    && !today.isAfter(LocalDate.parse(str(p, "ToDate").substring(0, 10)))) {
                found = p;
            }
        }
        JsonObject o = new JsonObject();
        if (found != null) {
            o.addProperty("ID", found.get("ID").getAsInt());
            o.addProperty("OutletName", str(found, "MarketName"));
            o.addProperty("GeoLocation", str(found, "MarketLocation"));
            o.addProperty("OutletAddress", str(found, "MarketAddress"));
            o.addProperty("VisitStartDateTime", str(found, "FromDate"));
            o.addProperty("StateName", "Planned");
        }
        return ok(o);
    }

    private Reply punch(JsonObject a) {
        String empId = str(a, "EmployeeId");
        if (employee(empId) == null) return message(400, "No employee found with this ID.");
        if (empty(str(a, "LogTime"))) a.addProperty("LogTime", LocalDateTime.now().format(LOG_TIME));
        LocalDate day = logTime(str(a, "LogTime")).toLocalDate();
        if (empty(str(a, "StartOrEnd"))) {
            a.addProperty("StartOrEnd", punchesOn(empId, day).size() % 2 == 0 ? "start" : "end");
        }
        data.getAsJsonArray("Punches").add(a);
        JsonObject o = messageObject("Success");
        o.addProperty("LogTime", str(a, "LogTime"));
        return ok(o);
    }

    private Reply trackData(JsonArray points) {
        for (JsonElement p : points) data.getAsJsonArray("TrackPoints").add(p);
        return new Reply(200, null);
    }

    private List<JsonObject> punchesOn(String empId, LocalDate day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : each("Punches")) {
            if (str(p, "EmployeeId").equals(empId) && logTime(str(p, "LogTime")).toLocalDate().equals(day)) list.add(p);
        }
        list.sort(Comparator.comparing(p -> logTime(str(p, "LogTime"))));
        return list;
    }

    private Reply attendanceHistory(String empId, String month) {
        JsonObject e = employee(empId);
        if (e == null) return message(404, "No employee found with this ID.");
        LocalDate today = LocalDate.now();
        LocalDate first = (empty(month) ? today : day(month.matches("\\d{4}-\\d{1,2}") ? month + "-1" : month)).withDayOfMonth(1);
        LocalDate joined = day(str(e, "EmploymentDate"));
        JsonArray list = new JsonArray();
        for (LocalDate d = first; d.getMonth() == first.getMonth() && !d.isAfter(today); d = d.plusDays(1)) {
            if (joined != null && d.isBefore(joined)) continue;
            JsonObject h = new JsonObject();
            h.addProperty("EmployeeId", empId);
            h.addProperty("AttendanceDate", d.format(DAY));
            List<JsonObject> punches = punchesOn(empId, d);
            JsonObject app = approvedApplicationOn(empId, d);
            int status;
            if (!punches.isEmpty()) {
                status = PRESENT;
                h.addProperty("InTime", str(punches.get(0), "LogTime"));
                if (punches.size() > 1) h.addProperty("OutTime", str(punches.get(punches.size() - 1), "LogTime"));
            } else if (app != null) {
                int type = app.get("ApplicationType").getAsInt();
                status = type == LEAVE_APP ? LEAVE : type == OUT_STATION ? OUTSTATION : ADJUSTMENT;
            } else if (holidayName(d) != null) {
                status = GOVT_HOLIDAY;
            } else if (isWeekend(d)) {
                status = WEEKEND;
            } else {
                status = ABSENT;
            }
            h.addProperty("StatusId", status);
            h.addProperty("Status", STATUS_NAMES.get(status));
            list.add(h);
        }
        return ok(list);
    }

    private static final Map<Integer, String> STATUS_NAMES = Map.of(ABSENT, "Absent", PRESENT, "Present",
            LEAVE, "Leave", OUTSTATION, "Outstation", ADJUSTMENT, "Adjustment", GOVT_HOLIDAY, "Govt Holiday",
            WEEKEND, "Weekend");

    private JsonObject approvedApplicationOn(String empId, LocalDate d) {
        for (JsonObject a : each("Applications")) {
            if (str(a, "EmployeeId").equals(empId) && "Approved".equals(str(a, "StateName"))
                    && !d.isBefore(isoDay(str(a, "FromDate"))) && !d.isAfter(isoDay(str(a, "ToDate")))) {
                return a;
            }
        }
        return null;
    }

    private Reply movementLog(String empId, String logDate) {
        LocalDate d = day(logDate);
        List<JsonObject> entries = new ArrayList<>(punchesOn(empId, d));
        for (JsonObject t : each("TrackPoints")) {
            if (empId.equals(str(t, "EmployeeId")) && logTime(str(t, "LogTime")).toLocalDate().equals(d)
                    && isNumber(str(t, "Latitude")) && isNumber(str(t, "Longitud"))) {
                entries.add(t);
            }
        }
        entries.sort(Comparator.comparing(p -> logTime(str(p, "LogTime"))));
        JsonArray list = new JsonArray();
        for (JsonObject p : entries) {
            JsonObject m = new JsonObject();
            for (String key : new String[]{"EmployeeId", "IMEI", "Latitude", "Longitud", "ImageString", "LogTime"}) {
                m.add(key, p.get(key));
            }
            list.add(m);
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- applications and approvals

    private Reply attendanceAdjust(JsonObject r) {
        JsonObject e = employee(str(r, "EmployeeId"));
        if (e == null) return ok(messageObject("No employee found with this ID."));
        int type = r.get("ApplicationType").getAsInt();
        LocalDate from, to;
        if (type == ADJUST) {
            if (r.get("AttendanceDate") == null || r.get("AttendanceDate").isJsonNull()) return ok(messageObject("No attendance date found."));
            from = to = gson.fromJson(r.get("AttendanceDate"), Date.class).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        } else if (type == OUT_STATION) {
            from = day(str(r, "FromDate"));
            to = day(str(r, "ToDate"));
            if (from == null || to == null || to.isBefore(from)) return ok(messageObject("Invalid date range."));
        } else {
            return ok(messageObject("Unknown application type."));
        }
        JsonObject a = newApplication(e, type, from, to, str(r, "Reason"));
        a.addProperty("AdjustmentType", type);
        a.addProperty("AdjustmentTypeName", type == ADJUST ? "Attendance Adjustment" : "Outstation");
        for (String key : new String[]{"FromTime", "ToTime", "ClientName", "ClientCode", "Remarks"}) {
            a.add(key, r.get(key));
        }
        return ok(messageObject("Success"));
    }

    private Reply applyForLeave(JsonObject r) {
        JsonObject e = employee(str(r, "EmployeeId"));
        if (e == null) return ok(messageObject("No employee found with this ID."));
        int leaveTypeId = r.get("ApplicationType").getAsInt();
        JsonObject policy = null;
        for (JsonObject p : each("LeavePolicies")) {
            if (p.get("LeaveTypeId").getAsInt() == leaveTypeId) policy = p;
        }
        if (policy == null) return ok(messageObject("Please select a leave type."));
        LocalDate from = day(str(r, "FromDate")), to = day(str(r, "ToDate"));
        if (from == null || to == null || to.isBefore(from)) return ok(messageObject("Invalid date range."));
        long days = ChronoUnit.DAYS.between(from, to) + 1;
        if (days > balance(e, leaveTypeId)) return ok(messageObject("Insufficient leave balance."));
        JsonObject a = newApplication(e, LEAVE_APP, from, to, str(r, "Reason"));
        a.addProperty("LeaveTypeId", leaveTypeId);
        a.addProperty("LeaveTypeName", str(policy, "LeavePolicyName"));
        a.addProperty("LeaveId", String.valueOf(a.get("RefId").getAsInt()));
        a.addProperty("LeaveRefId", a.get("RefId").getAsInt());
        a.addProperty("LeaveReason", str(r, "Reason"));
        a.addProperty("TotalDays", String.valueOf(days));
        return ok(messageObject("Success"));
    }

    private JsonObject newApplication(JsonObject e, int type, LocalDate from, LocalDate to, String reason) {
        JsonObject start = null;
        for (JsonObject w : each("Workflow")) {
            if (w.get("IsDefaultStart").getAsInt() == 1) start = w;
        }
        JsonObject a = new JsonObject();
        a.addProperty("RefId", nextId("Applications", "RefId"));
        a.addProperty("ApplicationType", type);
        a.addProperty("EmployeeId", str(e, "EmployeeId"));
        a.addProperty("EmployeeName", str(e, "EmployeeName"));
        a.addProperty("ApproverEmpId", str(e, "ApproverEmpId"));
        a.addProperty("FromDate", from.atStartOfDay().format(ISO));
        a.addProperty("ToDate", to.atStartOfDay().format(ISO));
        a.addProperty("AppliedDate", LocalDateTime.now().withNano(0).format(ISO));
        a.addProperty("Reason", reason);
        a.addProperty("IsProcess", 0);
        a.addProperty("StateId", start.get("WFStateId").getAsInt());
        a.addProperty("StateName", str(start, "StateName"));
        a.addProperty("Status", str(start, "StateName"));
        a.add("Actions", new JsonArray());
        data.getAsJsonArray("Applications").add(a);
        return a;
    }

    private boolean isOpen(JsonObject a) {
        for (JsonObject w : each("Workflow")) {
            if (w.get("WFStateId").getAsInt() == a.get("StateId").getAsInt()) return true;
        }
        return false;
    }

    private List<JsonObject> openApplicationsFor(String approverId, int... types) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : each("Applications")) {
            for (int type : types) {
                if (a.get("ApplicationType").getAsInt() == type && approverId != null
                        && approverId.equals(str(a, "ApproverEmpId")) && isOpen(a)) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    private Reply attendanceApprovalList(String empId, String month) {
        LocalDate m = empty(month) ? null : day(month);
        JsonArray list = new JsonArray();
        for (JsonObject a : openApplicationsFor(empId, ADJUST, OUT_STATION)) {
            LocalDate from = isoDay(str(a, "FromDate"));
            if (m == null || (from.getYear() == m.getYear() && from.getMonth() == m.getMonth())) list.add(a);
        }
        return ok(list);
    }

    private Reply leaveApprovalList(String empId) {
        JsonArray list = new JsonArray();
        for (JsonObject a : openApplicationsFor(empId, LEAVE_APP)) list.add(a);
        return ok(list);
    }

    private Reply regularizationRequest(String empId, String applicationId) {
        JsonArray list = new JsonArray();
        List<JsonObject> applications = each("Applications");
        for (int i = applications.size() - 1; i >= 0; i--) {
            JsonObject a = applications.get(i);
            if (str(a, "EmployeeId").equals(empId) && String.valueOf(a.get("ApplicationType").getAsInt()).equals(applicationId)) {
                list.add(a);
            }
        }
        return ok(list);
    }

    private Reply actionsFor(int stateId, String empId) {
        boolean approver = false;
        for (JsonObject e : each("Employees")) {
            if (empId != null && empId.equals(str(e, "ApproverEmpId"))) approver = true;
        }
        JsonArray list = new JsonArray();
        for (JsonObject w : each("Workflow")) {
            if (approver && w.get("WFStateId").getAsInt() == stateId) list.add(w);
        }
        return ok(list);
    }

    private Reply actionMethod(JsonObject m) {
        JsonObject app = null;
        for (JsonObject a : each("Applications")) {
            if (a.get("RefId").getAsInt() == m.get("RefId").getAsInt()
                    && a.get("ApplicationType").getAsInt() == m.get("RefType").getAsInt()) {
                app = a;
            }
        }
        if (app == null) return message(404, "No application found.");
        if (!str(app, "ApproverEmpId").equals(str(m, "ApproverEmpId"))) return message(403, "You are not the approver of this application.");
        JsonObject action = null;
        for (JsonObject w : each("Workflow")) {
            if (w.get("WFStateId").getAsInt() == app.get("StateId").getAsInt()
                    && w.get("NextStateId").getAsInt() == m.get("NextStateId").getAsInt()) {
                action = w;
            }
        }
        if (action == null) return message(400, "This action is not available for the application.");
        app.addProperty("StateId", action.get("NextStateId").getAsInt());
        app.addProperty("StateName", str(action, "NextStateName"));
        app.addProperty("Status", str(action, "NextStateName"));
        if (action.get("IsClosed").getAsInt() == 1) {
            app.addProperty("IsProcess", 1);
            app.addProperty("ApprovedDate", LocalDateTime.now().withNano(0).format(ISO));
        }
        JsonObject done = new JsonObject();
        done.addProperty("ActionName", str(action, "ActionName"));
        done.addProperty("ApproverEmpId", str(m, "ApproverEmpId"));
        done.addProperty("Remarks", str(m, "Remarks"));
        done.addProperty("ActionDate", LocalDateTime.now().withNano(0).format(ISO));
        app.getAsJsonArray("Actions").add(done);
        return ok(messageObject("Application " + str(action, "NextStateName").toLowerCase()));
    }

    // ---------------------------------------------------------------- leave balance and coff

    private int balance(JsonObject e, int leaveTypeId) {
        JsonElement entitled = e.getAsJsonObject("LeaveBalances").get(String.valueOf(leaveTypeId));
        int left = entitled == null ? 0 : entitled.getAsInt();
        for (JsonObject a : each("Applications")) {
            if (a.get("ApplicationType").getAsInt() == LEAVE_APP && str(a, "EmployeeId").equals(str(e, "EmployeeId"))
                    && a.get("LeaveTypeId").getAsInt() == leaveTypeId && !"Rejected".equals(str(a, "StateName"))) {
                left -= Integer.parseInt(str(a, "TotalDays"));
            }
        }
        return left;
    }

    private Reply leaveBalance(String empId) {
        JsonObject e = employee(empId);
        if (e == null) return message(404, "No employee found with this ID.");
        JsonArray list = new JsonArray();
        for (JsonObject p : each("LeavePolicies")) {
            JsonObject g = new JsonObject();
            g.addProperty("label", str(p, "LeavePolicyName"));
            g.addProperty("data", balance(e, p.get("LeaveTypeId").getAsInt()));
            g.addProperty("color", str(p, "Color"));
            list.add(g);
        }
        return ok(list);
    }

    /** Days worked on a holiday or weekend (punches, plus the seeded CoffDates), as dd-MM-yyyy. */
    private List<LocalDate> workedOffDays(String empId) {
        List<LocalDate> days = new ArrayList<>();
        for (JsonObject c : each("CoffDates")) {
            if (str(c, "EmployeeId").equals(empId)) days.add(day(str(c, "DateOfWork")));
        }
        for (JsonObject p : each("Punches")) {
            LocalDate d = logTime(str(p, "LogTime")).toLocalDate();
            if (str(p, "EmployeeId").equals(empId) && (holidayName(d) != null || isWeekend(d)) && !days.contains(d)) days.add(d);
        }
        days.sort(Comparator.naturalOrder());
        return days;
    }

    private boolean certified(String empId, LocalDate d) {
        for (JsonObject c : each("Certificates")) {
            if (str(c, "EmployeeId").equals(empId) && d.equals(day(str(c, "DateOfWork")))) return true;
        }
        return false;
    }

    private Reply cplDates(String empId, boolean applied) {
        JsonArray list = new JsonArray();
        for (LocalDate d : workedOffDays(empId)) {
            if (certified(empId, d) != applied) continue;
            JsonObject c = new JsonObject();
            c.addProperty("CoffDate", d.format(DAY));
            c.addProperty("CoffId", Integer.parseInt(d.format(DateTimeFormatter.BASIC_ISO_DATE)));
            c.addProperty("Description", holidayName(d) != null ? holidayName(d) : "Weekend");
            c.addProperty("DateOfWork", d.atStartOfDay().format(ISO));
            c.addProperty("HolidayDate", d.atStartOfDay().format(ISO));
            list.add(c);
        }
        return ok(list);
    }

    private Reply applyForCpl(JsonObject r) {
        String empId = str(r, "EmployeeId");
        LocalDate d = day(str(r, "DateOfWork"));
        if (d == null || !workedOffDays(empId).contains(d)) return ok(messageObject("No coff date found for this day."));
        if (certified(empId, d)) return ok(messageObject("A certificate was already applied for this day."));
        JsonObject c = new JsonObject();
        c.addProperty("EmployeeId", empId);
        c.addProperty("DateOfWork", d.format(DAY));
        c.addProperty("ReasonOfWork", str(r, "ReasonOfWork"));
        c.addProperty("AppliedDate", LocalDateTime.now().withNano(0).format(ISO));
        data.getAsJsonArray("Certificates").add(c);
        return ok(messageObject("Success"));
    }

    // ---------------------------------------------------------------- upcoming

    private Reply upcomingHolidays() {
        LocalDate today = LocalDate.now();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject h : each("Holidays")) {
            LocalDate next = holidayOnOrAfter(h, today);
            if (next == null || !next.isBefore(today.plusYears(1))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Description", str(h, "Description"));
            o.addProperty("HolidayDate", next.atStartOfDay().format(ISO));
            found.add(o);
        }
        found.sort(Comparator.comparing(o -> str(o, "HolidayDate")));
        JsonArray list = new JsonArray();
        for (JsonObject o : found) list.add(o);
        return ok(list);
    }

    /** The employees' next birthday or work anniversary within a year, nearest first. */
    private Reply upcomingAnniversaries(String dateKey, boolean work) {
        LocalDate today = LocalDate.now();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : each("Employees")) {
            LocalDate since = day(str(e, dateKey));
            if (since == null) continue;
            LocalDate next = since.withYear(today.getYear());
            if (next.isBefore(today)) next = next.plusYears(1);
            int years = next.getYear() - since.getYear();
            if (work && years < 1) continue;
            JsonObject a = new JsonObject();
            a.addProperty("EmployeeId", str(e, "EmployeeId"));
            a.addProperty("EmployeeName", str(e, "EmployeeName"));
            a.addProperty("AnniversaryDate", next.atStartOfDay().format(ISO));
            a.addProperty("Years", String.valueOf(years));
            found.add(a);
        }
        found.sort(Comparator.comparing(a -> str(a, "AnniversaryDate")));
        JsonArray list = new JsonArray();
        for (JsonObject a : found) list.add(a);
        return ok(list);
    }

    /** A holiday's date is "dd-MM-yyyy", or "dd-MM" for one that falls on that day every year. */
    private static LocalDate holidayOnOrAfter(JsonObject h, LocalDate from) {
        String date = str(h, "HolidayDate");
        if (date.length() > 5) {
            LocalDate d = LocalDate.parse(date, DAY);
            return d.isBefore(from) ? null : d;
        }
        LocalDate d = LocalDate.parse(date + "-" + from.getYear(), DAY);
        return d.isBefore(from) ? d.plusYears(1) : d;
    }

    private String holidayName(LocalDate d) {
        for (JsonObject h : each("Holidays")) {
            if (d.equals(holidayOnOrAfter(h, d))) return str(h, "Description");
        }
        return null;
    }

    private boolean isWeekend(LocalDate d) {
        for (JsonElement w : data.getAsJsonArray("Weekends")) {
            if (DayOfWeek.valueOf(w.getAsString()) == d.getDayOfWeek()) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- route plans, markets, outlets

    private Reply saveRoutePlan(JsonObject r) {
        JsonObject e = employee(str(r, "EmployeeId"));
        if (e == null) return ok(messageObject("No employee found with this ID."));
        if (r.get("FromDate") == null || r.get("ToDate") == null) return ok(messageObject("Please select the dates."));
        LocalDate from = gson.fromJson(r.get("FromDate"), Date.class).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate to = gson.fromJson(r.get("ToDate"), Date.class).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        if (to.isBefore(from)) return ok(messageObject("Invalid date range."));
        String location = str(r, "MarketLocation");
        if (location == null || location.split(",").length != 2 || !isNumber(location.split(",")[0]) || !isNumber(location.split(",")[1])) {
            return ok(messageObject("Invalid market location."));
        }
        if (empty(str(r, "MarketName"))) return ok(messageObject("Please give the market name."));
        JsonObject p = new JsonObject();
        p.addProperty("ID", nextId("RoutePlans", "ID"));
        p.addProperty("EmployeeId", str(e, "EmployeeId"));
        p.addProperty("FromDate", from.atStartOfDay().format(ISO));
        p.addProperty("ToDate", to.atStartOfDay().format(ISO));
        p.addProperty("MarketName", str(r, "MarketName"));
        p.addProperty("MarketAddress", str(r, "MarketAddress"));
        p.addProperty("MarketLocation", location);
        data.getAsJsonArray("RoutePlans").add(p);
        if (r.has("IsNewMarket") && r.get("IsNewMarket").getAsBoolean()) {
            JsonObject m = new JsonObject();
            m.addProperty("MarketName", str(r, "MarketName"));
            m.addProperty("MarketAddress", str(r, "MarketAddress"));
            m.addProperty("GeoLocation", location);
            data.getAsJsonArray("Markets").add(m);
        }
        return ok(messageObject("Success"));
    }

    private Reply markets(String key) {
        String k = key == null ? "" : key.trim().toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonObject m : each("Markets")) {
            if (str(m, "MarketName").toLowerCase().contains(k) || String.valueOf(str(m, "MarketAddress")).toLowerCase().contains(k)) {
                list.add(m);
            }
        }
        return ok(list);
    }

    private Reply outletList(String empId) {
        JsonArray list = new JsonArray();
        for (JsonObject o : each("Outlets")) {
            if (str(o, "EmployeeId").equals(empId)) {
                JsonObject copy = o.deepCopy();
                copy.remove("ImageString");
                list.add(copy);
            }
        }
        return ok(list);
    }

    private Reply outletImage(int outletId) {
        for (JsonObject o : each("Outlets")) {
            if (o.get("OutletId").getAsInt() == outletId) return ok(o);
        }
        return message(404, "No outlet found.");
    }

    private Reply registerOutlet(JsonObject r) {
        if (employee(str(r, "EmployeeId")) == null) return ok(messageObject("No employee found with this ID."));
        if (empty(str(r, "OutletName")) || empty(str(r, "GeoLocation"))) return ok(messageObject("Outlet name and location are required."));
        JsonObject type = null;
        for (JsonObject t : each("OutletTypes")) {
            if (r.has("OutletTypeId") && t.get("OutletTypeId").getAsInt() == r.get("OutletTypeId").getAsInt()) type = t;
        }
        if (type == null) return ok(messageObject("Please select an outlet type."));
        JsonObject o = r.deepCopy();
        int id = nextId("Outlets", "OutletId");
        o.addProperty("OutletId", id);
        if (empty(str(o, "OutletCode"))) o.addProperty("OutletCode", "OUT-" + id);
        o.addProperty("OutletTypeName", str(type, "OutletTypeName"));
        o.addProperty("IsApproved", false);
        data.getAsJsonArray("Outlets").add(o);
        return ok(messageObject("Success"));
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject employee(String id) {
        for (JsonObject e : each("Employees")) {
            if (str(e, "EmployeeId").equals(id)) return e;
        }
        return null;
    }

    private List<JsonObject> each(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) out.add(e.getAsJsonObject());
        return out;
    }

    private int nextId(String list, String key) {
        int max = 0;
        for (JsonObject o : each(list)) max = Math.max(max, o.get(key).getAsInt());
        return max + 1;
    }

    private static JsonObject messageObject(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    private static JsonObject obj(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A day written d-M-yyyy, M/d/yyyy or yyyy-M-d, with or without a time after it. */
    static LocalDate day(String s) {
        if (empty(s)) return null;
        String[] p = s.trim().split("[ T]")[0].split("[-/]");
        if (p[0].length() == 4) return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        if (s.contains("/")) return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
    }

    private static LocalDate isoDay(String s) {
        return LocalDate.parse(s.substring(0, 10));
    }

    /** The app's server time "MM/dd/yyyy HH:mm:ss"; a bare day counts as its midnight. */
    static LocalDateTime logTime(String s) {
        try {
            return LocalDateTime.parse(s.trim(), LOG_TIME);
        } catch (RuntimeException e) {
            return day(s).atStartOfDay();
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static final String PRIVACY_POLICY = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Privacy Policy</title></head>"
            + "<body><h1>Empress Lite Privacy Policy</h1>"
            + "<p>Empress Lite collects your employee ID, face photo, device ID and, while you are checked in, your location, "
            + "to record attendance and field visits for your employer. The data is sent only to your employer's HR server "
            + "and is not shared with anyone else.</p></body></html>";
}
