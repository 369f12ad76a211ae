/*
 * Sends each data request to one of two shared controller instances: the main one when
 * Authorize.isLogin() is true, the free one otherwise. Login state is read again on every call, so
 * a login or logout between two calls changes which controller serves the next one. The class also
 * checks connectivity before requests, keeps the stored FCM token in step with the server, and
 * builds Glide URLs that carry an Authorization header. Chat calls go only to the main controller
 * and do nothing when the user is logged out.
 */
package ru.alsano.api.data.rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.io.IOException;

import mdw.tablefix.adapter.Id;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.rest.help.BinaryHelper.CallbackBinary;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper.CallbackData;
import ru.alsano.api.model.menu.Actions.Action;
import ru.alsano.api.model.menu.Menus.Menu;
import ru.alsano.api.model.signal.ChatInfo;
import ru.alsano.core.App;
import ru.alsano.core.ExceptionInternal;
import ru.alsano.utils.MimeUtils.UriInfo;

public class DataController {

	/**
	 * Built once when the class loads with the flag true, and shared by every caller; it serves
	 * all logged-in requests and is the only target for FCM, device and chat calls.
	 */
	private static final DataRestController dataMainController = new DataRestController(true);
	/**
	 * The logged-out counterpart, a DataRestController subclass built with the flag false; it also
	 * answers getBaseUrl(false).
	 */
	private static final DataFreeController dataFreeController = new DataFreeController(false);

	public static DataRestController main() {
		return dataMainController;
	}

	public static DataFreeController free() {
		return dataFreeController;
	}

	/**
	 * Returns false when the connectivity service is missing, there is no active network, or its
	 * capabilities are null. On API 23 and above the active network must have a Wi-Fi, cellular,
	 * Ethernet or Bluetooth transport; older versions use the legacy NetworkInfo, which must be
	 * both available and connected.
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Network network = connectivityManager.getActiveNetwork();
				if (network == null) return false;
				NetworkCapabilities nwc = connectivityManager.getNetworkCapabilities(network);
				return (nwc != null && (nwc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
						nwc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
						nwc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
						nwc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)));
			} else {
				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				return (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected());
			}
		} else {
			return false;
		}
	}

	/**
	 * On API 23 and above, true only when the active network reports the VPN transport; on older
	 * versions the legacy network type is compared with TYPE_VPN. A missing service or an absent
	 * active network gives false.
	 */
	public static boolean isVpnConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) return false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			return (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_VPN);
		}
		Network network = connectivityManager.getActiveNetwork();
		if (network == null) return false;
		NetworkCapabilities nwc = connectivityManager.getNetworkCapabilities(network);
		return (nwc != null && nwc.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
	}

	/**
	 * Returns normally only when a network is up and no VPN is active, and otherwise throws
	 * ExceptionInternal with a message meant for the user. The offline check runs first, so
	 * without any connection the user gets the no-connection message rather than the VPN one.
	 */
	public static void checkNetworkConnected() throws ExceptionInternal {
		if (!isNetworkConnected()) throw new ExceptionInternal("Отсутствует подключение к Интернет!");
        if (isVpnConnected()) throw new ExceptionInternal("Включен VPN. Пожалуйста отключите VPN при использовании приложения");
    }

	/**
	 * When logged out nothing happens, and the token is not even kept locally. The token is stored
	 * in settings before the server call, so a JSONException from that call leaves the local copy
	 * saved.
	 */
	public static void saveFcmToken(String fcmToken) throws JSONException {
		if (Authorize.isLogin()) {
			App.getSettings().saveFcmToken(fcmToken);
			dataMainController.saveFcmToken(fcmToken);
		}
	}

	/**
	 * The server is asked to delete the token only when logged in and a non-empty token is stored.
	 * The local token is removed afterwards whether or not that call ran, but only if the call
	 * returns without a JSONException, which is only printed.
	 */
	public static void deleteFcmToken() {
		try {
			Log.e("deleteFcmToken", "start");
			if (Authorize.isLogin() && !TextUtils.isEmpty(App.getSettings().getFcmToken()))
				dataMainController.deleteFcmToken(App.getSettings().getFcmToken());
			App.getSettings().removeFcmToken();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends device information only when logged in; a JSONException is swallowed, so the caller
	 * never learns of a failure.
	 */
	public static void saveDevInfo() {
		try {
			if (Authorize.isLogin()) dataMainController.saveDevInfo();
		} catch (JSONException ignored) {
		}
	}

	/**
	 * Always uses the main controller, whatever the login state.
	 */
	public static void activateDevice(CallbackData callbackData) throws ExceptionInternal {
		dataMainController.activateDevice(callbackData);
	}

	/**
	 * Same dispatch as the other data calls: the callback is handed unchanged to whichever
	 * controller matches the current login state, and ExceptionInternal from that controller
	 * passes through to the caller.
	 */
	public static void getModules(CallbackData callbackData) throws ExceptionInternal {
		if (Authorize.isLogin()) {
			dataMainController.getModules(callbackData);
		} else {
			dataFreeController.getModules(callbackData);
		}
	}

	public static void getMenu(long idModule, CallbackData callbackData) throws ExceptionInternal {
		if (Authorize.isLogin()) {
			dataMainController.getMenu(idModule, callbackData);
		} else {
			dataFreeController.getMenu(idModule, callbackData);
		}
	}

	public static void getDataRows(long idModule, long idItem, long idSql, long idList, JSONObject filter, CallbackData callbackData) throws ExceptionInternal {
		if (Authorize.isLogin()) {
			dataMainController.getDataRows(idModule, idItem, idSql, idList, filter, callbackData);
		} else {
			dataFreeController.getDataRows(idModule, idItem, idSql, idList, filter, callbackData);
		}
	}

	public static void getDataCard(long idModule, long idItem, Id id, long idList, String json, Long relParentItem, final CallbackData callbackData) throws ExceptionInternal {
		if (Authorize.isLogin()) {
			dataMainController.getDataCard(idModule, idItem, id, idList, json, relParentItem, callbackData);
		} else {
			dataFreeController.getDataCard(idModule, idItem, id, idList, json, relParentItem, callbackData);
		}
	}

	/**
	 * Passes the edited JSON together with the map of file entries; IOException can come from the
	 * chosen controller, in addition to ExceptionInternal.
	 */
	public static void saveDataCard(long idModule, long idItem, Id id, Long relParentItem, final CallbackData callbackData, JSONObject save, final ArrayMap<String, String> mapFiles) throws ExceptionInternal, IOException {
		if (Authorize.isLogin()) {
			dataMainController.saveDataCard(idModule, idItem, id, relParentItem, callbackData, save, mapFiles);
		} else {
			dataFreeController.saveDataCard(idModule, idItem, id, relParentItem, callbackData, save, mapFiles);
		}
	}

	/**
	 * Like saveDataCard but takes no row Id or parent-item link, since the card does not exist
	 * yet.
	 */
	public static void newDataCard(long idModule, long idItem, final CallbackData callbackData, JSONObject save, final ArrayMap<String, String> mapFiles) throws ExceptionInternal, IOException {
		if (Authorize.isLogin()) {
			dataMainController.newDataCard(idModule, idItem, callbackData, save, mapFiles);
		} else {
			dataFreeController.newDataCard(idModule, idItem, callbackData, save, mapFiles);
		}
	}

	public static void deleteData(long idModule, long idItem, Id id, final CallbackData callbackData) throws ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.deleteData(idModule, idItem, id, callbackData);
        } else {
            dataFreeController.deleteData(idModule, idItem, id, callbackData);
        }
    }

	public static void saveBlob(long idModule, long idItem, Id id, String columnName, UriInfo uriInfo, CallbackData callbackData) throws IOException, ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.saveBlob(idModule, idItem, id, columnName, uriInfo, callbackData);
        } else {
            dataFreeController.saveBlob(idModule, idItem, id, columnName, uriInfo, callbackData);
        }
    }

	public static void getFilter(long idModule, long idItem, CallbackData callbackData) throws ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.getFilter(idModule, idItem, callbackData);
        } else {
            dataFreeController.getFilter(idModule, idItem, callbackData);
        }
    }

	public static void getActionParams(long idModule, long idAction, long id, CallbackData callbackData) throws ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.getActionParams(idModule, idAction, id, callbackData);
        } else {
            dataFreeController.getActionParams(idModule, idAction, id, callbackData);
        }
    }

	/**
	 * The code argument is passed on unchanged; it pairs with requestActionCode, which asks the
	 * chosen controller for a code for the same action and row.
	 */
	public static void execAction(Action action, Id row, int code, Long relParentItem, JSONObject params, final CallbackData callbackData) throws ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.execAction(action, row, code, relParentItem, params, callbackData);
        } else {
            dataFreeController.execAction(action, row, code, relParentItem, params, callbackData);
        }
    }

	public static void requestActionCode(Action action, Id row, JSONObject params, final CallbackData callbackData) throws ExceptionInternal {
		if (Authorize.isLogin()) {
			dataMainController.requestActionCode(action, row, params, callbackData);
		} else {
			dataFreeController.requestActionCode(action, row, params, callbackData);
		}
	}

	/**
	 * Forwards to the controllers' getOneManyData, which has a different name from this method.
	 */
	public static void getDataOneMany(Id id, long idOneToMany, Long relParentItem, final CallbackData callbackData) throws ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.getOneManyData(id, idOneToMany, relParentItem, callbackData);
        } else {
            dataFreeController.getOneManyData(id, idOneToMany, relParentItem, callbackData);
        }
    }

	public static void getReference(Menu menuParent,
                                    String field,
                                    long idList,
                                    final String filter,
	                                final CallbackData callbackData) throws ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.getReference(
                    menuParent,
                    field,
                    idList,
                    filter,
                    callbackData
            );
        } else {
            dataFreeController.getReference(
                    menuParent,
                    field,
                    idList,
                    filter,
                    callbackData
            );

        }
    }

    public static void getReferenceWebfield(long idWebfield, long idList, String value, String rowData, final CallbackData callbackData) throws ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.getReferenceWebfield(idWebfield, idList, value, rowData, callbackData);
        } else {
            dataFreeController.getReferenceWebfield(idWebfield, idList, value, rowData, callbackData);
        }
    }

    public static void getReportParams(long id, CallbackData callbackData) throws ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.getReportParams(id, callbackData);
        } else {
            dataFreeController.getReportParams(id, callbackData);
        }
    }

    /**
     * Results come back as binary through CallbackBinary rather than as JSON, as they also do for
     * getJReport, getFile and getChatFile.
     */
    public static void execReport(Action action, Id row, String args, CallbackBinary callbackBinary) throws ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.execReport(action, row, args, callbackBinary);
        } else {
            dataFreeController.execReport(action, row, args, callbackBinary);
        }
    }

    /**
     * The type, zoom and page values are forwarded unchanged to the controller chosen by login
     * state.
     */
    public static void getJReport(long id, long idReport, String type, float zoom, int page, CallbackBinary callbackBinary) throws ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.getJReport(id, idReport, type, zoom, page, callbackBinary);
        } else {
            dataFreeController.getJReport(id, idReport, type, zoom, page, callbackBinary);
        }
    }

    public static void sendDocToEmail(Id id, String email, CallbackData callbackData) throws ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.sendDocToEmail(id, email, callbackData);
        } else {
            dataFreeController.sendDocToEmail(id, email, callbackData);
        }
    }

    public static void getFile(Id id, CallbackBinary callbackBinary) throws ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.getFile(id, callbackBinary);
        } else {
            dataFreeController.getFile(id, callbackBinary);
        }
    }

    /**
     * Reports the result through the callback; the overload below returns the retrofit Response to
     * the caller instead.
     */
    public static void saveFile(Id id, UriInfo uriInfo, CallbackData callbackData) throws IOException, ExceptionInternal {
        if (Authorize.isLogin()) {
            dataMainController.saveFile(id, uriInfo, callbackData);
        } else {
            dataFreeController.saveFile(id, uriInfo, callbackData);
        }
    }

    /**
     * Picks the controller with the same login check as the other calls, written as a conditional
     * expression, and returns its Response directly.
     */
    public static Response<DataJson> saveFile(Id id, UriInfo uriInfo) throws IOException, ExceptionInternal {
	    return Authorize.isLogin() ? dataMainController.saveFile(id, uriInfo) : dataFreeController.saveFile(id, uriInfo);
    }

	/**
	 * Takes the login flag as an argument instead of reading it, so a caller can ask for either
	 * server's base URL; the Glide URL builders below pass Authorize.isLogin().
	 */
	public static String getBaseUrl(boolean logged) {
		return logged ? dataMainController.getBaseUrl() : dataFreeController.getBaseUrl();
	}

	/**
	 * Example: an Id with id() 42 and rel() 7 gives base URL + "file/42?rel=7". The bearer header
	 * is added even when logged out, using whatever Authorize.accessToken() returns at that
	 * moment.
	 */
	public static GlideUrl urlDoc(Id id) {
		return new GlideUrl(
				getBaseUrl(Authorize.isLogin()) + "file/" + id.id() + "?rel=" + id.rel(),
				new LazyHeaders.Builder()
						.addHeader("Authorization", "Bearer " + Authorize.accessToken())
						.addHeader("User-Agent", "okhttp/3.10.0")
						.build()
		);
	}

	/**
	 * The param string is appended raw after "qrcode?", so the caller must supply an already
	 * encoded query, such as "a=1&b=2".
	 */
	public static GlideUrl urlQRCode(String param) {
		return new GlideUrl(
				getBaseUrl(Authorize.isLogin()) + "qrcode?" + param,
				new LazyHeaders.Builder()
						.addHeader("Authorization", "Bearer " + Authorize.accessToken())
						.addHeader("User-Agent", "okhttp/3.10.0")
						.build()
		);
	}

	/**
	 * When logged out this returns without a request, so the callback is never invoked; the caller
	 * must not wait for it. The other chat calls below behave the same way.
	 */
	public static void getChatMessages(ChatInfo ci, CallbackData callbackData) throws ExceptionInternal {
		if (Authorize.isLogin()) {
			dataMainController.getChatMessages(ci, callbackData);
		}
	}

	/**
	 * Same as the overload above, but passes lastId so the main controller can ask only for
	 * messages after that id.
	 */
	public static void getChatMessages(ChatInfo ci, long lastId, CallbackData callbackData) throws ExceptionInternal {
		if (Authorize.isLogin()) {
			dataMainController.getChatMessages(ci, lastId, callbackData);
		}
	}

	/**
	 * lastId is forwarded with the text; JSONException can reach the caller from the main
	 * controller.
	 */
	public static void addChatMessageText(ChatInfo ci, long lastId, String text, CallbackData callbackData) throws JSONException, ExceptionInternal {
		if (Authorize.isLogin()) {
			dataMainController.addChatMessageText(ci, lastId, text, callbackData);
		}
	}

	/**
	 * Sends a file described by uriInfo with optional text; IOException can come from the main
	 * controller.
	 */
	public static void addChatMessageFile(ChatInfo ci, long lastId, UriInfo uriInfo, String text, CallbackData callbackData) throws JSONException, ExceptionInternal, IOException {
		if (Authorize.isLogin()) {
			dataMainController.addChatMessageFile(ci, lastId, uriInfo, text, callbackData);
		}
	}

	/**
	 * Only the main controller serves chat files; when logged out nothing is requested and
	 * callbackBinary is never called.
	 */
	public static void getChatFile(long chatId, long mode, long id, CallbackBinary callbackBinary) throws ExceptionInternal {
		if (Authorize.isLogin()) {
			dataMainController.getChatFile(chatId, mode, id, callbackBinary);
		}
	}

	/**
	 * The chat file name is appended after "chat/data/messagechatfile/" without escaping, so it
	 * must already be valid as a URL path segment.
	 */
	public static GlideUrl urlChatMessageFile(String chatFileName) {
		return new GlideUrl(
				getBaseUrl(Authorize.isLogin()) + "chat/data/messagechatfile/" + chatFileName,
				new LazyHeaders.Builder()
						.addHeader("Authorization", "Bearer " + Authorize.accessToken())
						.addHeader("User-Agent", "okhttp/3.10.0")
						.build()
		);
	}

	/**
	 * Takes a full URL as given, with no base URL added, and attaches the same bearer and
	 * User-Agent headers as the builders above.
	 */
	public static GlideUrl glideUrl(String url) {
		return new GlideUrl(
				url,
				new LazyHeaders.Builder()
						.addHeader("Authorization", "Bearer " + Authorize.accessToken())
						.addHeader("User-Agent", "okhttp/3.10.0")
						.build()
		);
	}
}
