/*
 * Declares the app's REST endpoints for Retrofit, which builds an implementation that turns each
 * method into an HTTP request. The relative paths are resolved against the base URL, which is why
 * that URL must end in "/". Every method returns a Call that does nothing until it is executed or
 * enqueued. @Query arguments become URL parameters, @Body objects are serialized as the request
 * body, and only the login posts form fields.
 */
package com.oblero.empresslite.interfaces;

import com.oblero.empresslite.model.Anniversary;
import com.oblero.empresslite.model.ActionMethod;
import com.oblero.empresslite.model.ApiResponseMessage;
import com.oblero.empresslite.model.AttendanceApproval;
import com.oblero.empresslite.model.AttendanceHistory;
import com.oblero.empresslite.model.ButtonAction;
import com.oblero.empresslite.model.ClientType;
import com.oblero.empresslite.model.CplCertificate;
import com.oblero.empresslite.model.CplDateList;
import com.oblero.empresslite.model.EmployeeAttendance;
import com.oblero.empresslite.model.EmployeeAttendanceGraph;
import com.oblero.empresslite.model.EmployeeLocationTrack;
import com.oblero.empresslite.model.EmployeeProfileInformation;
import com.oblero.empresslite.model.Holiday;
import com.oblero.empresslite.model.LeaveApply;
import com.oblero.empresslite.model.LeaveApproval;
import com.oblero.empresslite.model.LeavePolicy;
import com.oblero.empresslite.model.MovementLog;
import com.oblero.empresslite.model.Outlet;
import com.oblero.empresslite.model.OutletType;
import com.oblero.empresslite.model.PlacesFromDataBase;
import com.oblero.empresslite.model.RegisterOutlet;
import com.oblero.empresslite.model.RegisterUser;
import com.oblero.empresslite.model.RoutePlanGet;
import com.oblero.empresslite.model.RoutePlanSave;
import com.oblero.empresslite.model.TokenResponse;
import com.oblero.empresslite.model.UploadImage;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EmployeeApi {

    /**
     * Sends grant_type, username and password as application/x-www-form-urlencoded fields and
     * parses the reply into TokenResponse.
     */
    @FormUrlEncoded
    @POST("token")
    Call<TokenResponse> requestForUserLoggedIn(@Field("grant_type") String grantType,
                                               @Field("username") String username,
                                               @Field("password") String password);

    /**
     * Body objects such as RegisterUser are converted by the Retrofit instance's converter, so
     * their field names decide the keys sent.
     */
    @POST("api/Employee/RegisterUser")
    Call<ApiResponseMessage> registerUser(@Body RegisterUser registerUser);

    /**
     * ResponseBody leaves the photo bytes unparsed; whoever reads the body must also close it.
     */
    @GET("api/Employee/ProfilePhoto")
    Call<ResponseBody> getUserProfilePicture(@Query("empId") String employeeId);

    @GET("api/Employee/ProfileInformation")
    Call<EmployeeProfileInformation> getEmployeeProfileInformation(@Query("empId") String employeeId);

    @POST("api/Employee/PhotoUpload")
    Call<ApiResponseMessage> photoUpload(@Body UploadImage uploadImage);

    @GET("api/Employee/SubOrdinateEmployeeInformation")
    Call<List<EmployeeProfileInformation>> GetSubOrdinatEmployeeInformation(@Query("empId") String employeeId);

    @GET("api/Attendance/RoutePlanForPunch")
    Call<RoutePlanGet> getRoutePlanForPunch(@Query("empId") String employeeId);

    @POST("api/Attendance/EmployeeAttendanceData")
    Call<ApiResponseMessage> sendEmployeeAttendanceData(@Body EmployeeAttendance employeeAttendance);

    /**
     * Call<Void> ignores the response body, so only the HTTP status tells success. The whole batch
     * of track points goes in one request.
     */
    @POST("api/Attendance/EmployeeTrackData")
    Call<Void> sendEmployeeTrackData(@Body List<EmployeeLocationTrack> employeeLocationTracks);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null month sends the request
     * without it.
     */
    @GET("api/Attendance/AttendanceHistory")
    Call<List<AttendanceHistory>> getAttendanceHistory(@Query("empId") String employeeId, @Query("month") String month);

    @GET("api/Attendance/MovementLog")
    Call<List<MovementLog>> getMovementLogList(@Query("empId") String employeeId, @Query("logDate") String logDate);

    @GET("api/Attendance/ClientList")
    Call<List<ClientType>> getClientList(@Query("empId") String employeeId);

    /**
     * Takes the same LeaveApply body type as applyForLeave but posts it to the attendance
     * adjustment endpoint.
     */
    @POST("api/Attendance/AttendanceAdjust")
    Call<ApiResponseMessage> requestForAttendanceAdjust(@Body LeaveApply leaveApply);

    @GET("api/Attendance/RegularizationRequest")
    Call<List<AttendanceApproval>> GetRegularizationRequest(@Query("empId") String employeeId,
                                                            @Query("applicationId") String applicationId);

    @GET("api/Attendance/AttendanceApprovalList")
    Call<List<AttendanceApproval>> getEmployeeAttendanceApprovalList(@Query("empId") String employeeId,
                                                                     @Query("month") String month);

    /**
     * stateId is an int, so it is always sent; a value of 0 still appears as stateId=0.
     */
    @GET("api/Workflow/ActionByStateIdAndEmpId")
    Call<List<ButtonAction>> GetActionByStateIdAndEmpId(@Query("stateId") int stateId, @Query("empId") String employeeId);

    @POST("api/Workflow/ActionMethod")
    Call<ApiResponseMessage> sendActionMethod(@Body ActionMethod actionMethod);

    @GET("api/Leave/LeaveBalance")
    Call<List<EmployeeAttendanceGraph>> getLeaveBalance(@Query("empId") String employeeId);

    @GET("api/Leave/LeavePolicy")
    Call<List<LeavePolicy>> getLeavePolicy(@Query("empId") String employeeId);

    @POST("api/Leave/ApplyForLeave")
    Call<ApiResponseMessage> applyForLeave(@Body LeaveApply leaveApply);

    @GET("api/Leave/LeaveApprovalList")
    Call<List<LeaveApproval>> getEmployeeLeaveApplicationApprovalList(@Query("empId") String employeeId);

    /**
     * The boolean is sent as the text true or false.
     */
    @GET("api/Leave/CplDates")
    Call<List<CplDateList>> getCplDates(@Query("empId") String employeeId, @Query("isApplied") boolean isApplied);

    @POST("api/Leave/ApplyForCpl")
    Call<ApiResponseMessage> applyForCpl(@Body CplCertificate cplCertificate);

    @GET("api/Upcoming/Holiday")
    Call<List<Holiday>> GetUpcomingHoliday(@Query("empId") String employeeId);

    /**
     * Takes no parameters, so the same request is sent for every user.
     */
    @GET("api/Upcoming/Birthday")
    Call<List<Anniversary>> GetUpcomingBirthday();

    @GET("api/Upcoming/WorkingAnniversary")
    Call<List<Anniversary>> GetUpcomingWorkingAnniversary();

    @POST("api/RoutePlan/SaveRoutePlan")
    Call<ApiResponseMessage> saveRoutePlan(@Body RoutePlanSave routePlanSave);

    /**
     * Retrofit URL-encodes the key value, so spaces and symbols in it arrive intact.
     */
    @GET("api/RoutePlan/Markets")
    Call<List<PlacesFromDataBase>> getPlacesFromServer(@Query("key") String key);

    @GET("api/Outlet/OutletList")
    Call<List<Outlet>> getOutletListInformation(@Query("empId") String employeeId);

    /**
     * Returns a single Outlet rather than a list, looked up by the numeric outletId.
     */
    @GET("api/Outlet/OutletImage")
    Call<Outlet> getOutletImage(@Query("outletId") int outletId);

    @GET("api/Outlet/OutletTypes")
    Call<List<OutletType>> getOutletTypes();

    @POST("api/Outlet/RegisterOutlet")
    Call<ApiResponseMessage> registerOutlet(@Body RegisterOutlet registerOutlet);
}
