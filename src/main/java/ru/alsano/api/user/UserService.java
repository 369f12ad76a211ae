/*
 * Declares the user account endpoints for Retrofit, relative to the auth base URL given in
 * UserController. Registration and restore each use four POST paths: the base path, check_code,
 * finish and update_code. Every method sends a JSONObject body with an explicit JSON content type,
 * and all but the password change add the mode query parameter.
 */
package ru.alsano.api.user;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface UserService {

	@Headers({"Content-Type: application/json; charset=UTF-8"})
	@POST("users/registration")
	Call<JSONObject> registration(@Body JSONObject body, @Query("mode") int mode);

	/**
	 * The check_code and update_code path segments are what UserController.isCheckCode and
	 * isRequestCode look for.
	 */
	@Headers({"Content-Type: application/json; charset=UTF-8"})
	@POST("users/registration/check_code")
	Call<JSONObject> registrationCheckCode(@Body JSONObject body, @Query("mode") int mode);

	@Headers({"Content-Type: application/json; charset=UTF-8"})
	@POST("users/registration/finish")
	Call<JSONObject> registrationSetPassword(@Body JSONObject body, @Query("mode") int mode);

	@Headers({"Content-Type: application/json; charset=UTF-8"})
	@POST("users/registration/update_code")
	Call<JSONObject> registrationRequestCode(@Body JSONObject body, @Query("mode") int mode);

	@Headers({"Content-Type: application/json; charset=UTF-8"})
	@POST("users/restore")
	Call<JSONObject> restore(@Body JSONObject body, @Query("mode") int mode);

	@Headers({"Content-Type: application/json; charset=UTF-8"})
	@POST("users/restore/check_code")
	Call<JSONObject> restoreCheckCode(@Body JSONObject body, @Query("mode") int mode);

	@Headers({"Content-Type: application/json; charset=UTF-8"})
	@POST("users/restore/finish")
	Call<JSONObject> restoreSetPassword(@Body JSONObject body, @Query("mode") int mode);

	@Headers({"Content-Type: application/json; charset=UTF-8"})
	@POST("users/restore/update_code")
	Call<JSONObject> restoreRequestCode(@Body JSONObject body, @Query("mode") int mode);

	/**
	 * PUT rather than POST, and with no mode parameter, unlike every other endpoint here.
	 */
	@Headers({"Content-Type: application/json; charset=UTF-8"})
	@PUT("users/change/password")
	Call<JSONObject> changePassword(@Body JSONObject body);
}
