/*
 * Wraps the app's seal-related server endpoints as callback-style calls. Each public method builds
 * a URL from UrlHelper.getApiBaseUrl() plus an endpoint path and packs its arguments into a
 * JSONObject or form map. It then hands the request, a Volley success listener, an error listener
 * and the caller's tag to a request builder inherited from BaseBizHandler. Success listeners read
 * the reply through an inherited parse helper, treat code 0 as success (decoding the result with
 * Gson where a typed value is expected) and report other codes through onFailure with the server's
 * code and message. Volley errors are reported through onFailure with -1. Two methods return
 * RxJava Observables instead, one around the location helper and one around updateSealPosition.
 */
package com.gy.jaltenia.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.cynelin.jaltenia.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.CustomArrayResponse;
import com.gy.jaltenia.dal.jsonbean.CustomOpratorResponse;
import com.gy.jaltenia.dal.jsonbean.CustomResponse;
import com.gy.jaltenia.dal.jsonbean.CustomStringResponse;
import com.gy.jaltenia.dal.jsonbean.PhysicalSealWithDevice;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.SealAuth;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.frame.mine.bean.PersonalSealBean;
import com.gy.jaltenia.ui.service.LocationHelper;
import com.gy.jaltenia.util.LogUtils2;

import com.logging.core.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SealBizHandler extends BaseBizHandler {
	/**
	 * Log tag for most listeners here; setSealPositionObservable also passes it as the request tag
	 * when it calls updateSealPosition.
	 */
	private static String TAG = "SealBizHandler";

	public SealBizHandler(Context context) {
		super();
	}

	/**
	 * 创建个人印章
	 */
	public void createPersonalSeal(String tag, JSONObject requestBody,
			final ResultCallback<Seal> callback) {
		// The caller builds the whole body; this method only picks the endpoint and decodes the
		// reply into a Seal.
		String url = UrlHelper.getApiBaseUrl() + "seal/create/person";
		buildCustomRequest(url, requestBody,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The null check comes before logging and parsing, so with no callback the
						// reply is neither logged nor decoded.
						if (callback == null) {
							return;
						}
						LogUtils2.logInfoTagged("createCustomerSeal",
								response.toString());
						// The string variant of the parser is used because the result is read here
						// as a JSON string and then handed to Gson.
						CustomStringResponse baseResponse = parseStringResponse(
								"SEAL_ACTIVE", response);
						if (baseResponse != null) {
							if (baseResponse.code == 0) {
								Seal seal = null;
								if (baseResponse.result != null) {
									Gson gson = new Gson();
									// If Gson throws, seal stays null and onSuccess below still
									// fires, so on code 0 the receiver can get a null Seal.
									try {
										seal = gson
												.fromJson(baseResponse.result, new TypeToken<Seal>() {
												}.getType());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								callback.onSuccess(seal, baseResponse.message);
							} else {
								callback.onFailure(baseResponse.code,
										baseResponse.message);
							}
						} else {
							// An unparseable reply is reported with code -1 and an empty message.
							// Network errors below use the same code, so the code alone cannot
							// tell the two cases apart.
							callback.onFailure(-1, "");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley errors land here. The message is whatever VolleyError carries and
						// may be null.
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 操作印章异常
	 */
	public void operateSealException(String tag, String exceptionId, String reason,
			final ResultCallback<Boolean> callback) {
		// Sends {"id": exceptionId, "reason": reason} as a JSON body through postJson. Replies and
		// errors use the lambda listeners below.
		String url = UrlHelper.getApiBaseUrl() + "seal/exp/operate";
		JSONObject requestBody = new JSONObject();
		try {
			requestBody.put("id", exceptionId);
			requestBody.put("reason", reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(url, requestBody, response -> {
			LogUtils2.logError(response.toString());
			CustomResponse baseResponse = parseObjectResponse("", response);
			if (callback != null) {
				// When the reply cannot be parsed into an envelope, the raw reply text becomes the
				// failure message so the caller can see what came back.
				if (baseResponse == null) {
					callback.onFailure(-1, response.toString());
				} else {
					if (baseResponse.code == 0) {
						// Success carries no payload from the server; true only signals that code
						// was 0.
						callback.onSuccess(true, baseResponse.message);
					} else {
						callback.onFailure(baseResponse.code,
								baseResponse.message);
					}
				}
			}
		}, error -> {
			// Errors are logged under the caller's tag, not TAG, so request logs can be matched to
			// the screen that issued them.
			LogUtils2.logErrorTagged(tag, error.getMessage());
			if (callback != null) {
				callback.onFailure(-1, error.getMessage());
			}
		});
	}

	/**
	 * 删除企业印章
	 */
	public void deleteEnterpriseSeal(String tag, String sealId,
			final ResultCallback<String> callback) {
		// The sealId goes into the params argument of getJsonWithHeaders. Headers are passed as
		// null, so only what the base class adds is sent.
		String url = UrlHelper.getApiBaseUrl() + "seal/enterprise/delete";
		JSONObject params = new JSONObject();
		try {
			params.put("sealId", sealId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getJsonWithHeaders(url, null, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils2.logInfoTagged(TAG, response.toString());
						// parseCodeResponse is used because only code and message are read, and
						// the success value is the whole reply text.
						CustomResponse baseResponse = parseCodeResponse(
								"SEAL_DELETE", response);
						if (baseResponse.code == 0) {
							if (callback != null) {
								// The full JSON reply, converted to a string, is handed to the
								// caller as the success value.
								callback.onSuccess(response.toString(),
										baseResponse.message);
							}
						} else {
							callback.onFailure(baseResponse.code,
									baseResponse.message);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 删除个人印章
	 */
	public void deletePersonalSeal(String tag, String sealId,
			final ResultCallback<Boolean> callback) {
		// Unlike the enterprise variant, this goes through buildCustomRequest and reports a
		// Boolean rather than the raw reply.
		String url = UrlHelper.getApiBaseUrl() + "seal/personal/delete";
		JSONObject params = new JSONObject();
		try {
			params.put("sealId", sealId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		buildCustomRequest(url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils2.logInfoTagged(TAG, response.toString());
						CustomResponse baseResponse = parseObjectResponse("", response);
						if (baseResponse != null) {
							if (baseResponse.code == 0) {
								// true only means the server returned code 0; no result field is
								// decoded.
								callback.onSuccess(true, baseResponse.message);
							} else {
								callback.onFailure(baseResponse.code,
										baseResponse.message);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 解冻企业印章
	 */
	public void unfreezeEnterpriseSeal(String tag, String sealId,
			final ResultCallback<String> callback) {
		// Same request shape as deleteEnterpriseSeal and freezeEnterpriseSeal: sealId as params,
		// null headers, the raw reply as the success value.
		String url = UrlHelper.getApiBaseUrl() + "seal/enterprise/unfreeze";
		JSONObject params = new JSONObject();
		try {
			params.put("sealId", sealId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getJsonWithHeaders(url, null, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils2.logInfoTagged(TAG, response.toString());
						CustomResponse baseResponse = parseCodeResponse(
								"SEAL_ENABLE", response);
						if (baseResponse.code == 0) {
							if (callback != null) {
								callback.onSuccess(response.toString(),
										baseResponse.message);
							}
						} else {
							callback.onFailure(baseResponse.code,
									baseResponse.message);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 冻结企业印章
	 */
	public void freezeEnterpriseSeal(String tag, String sealId,
			final ResultCallback<String> callback) {
		// Mirrors unfreezeEnterpriseSeal except for the endpoint path and the key passed to the
		// parser.
		String url = UrlHelper.getApiBaseUrl() + "seal/enterprise/freeze";
		JSONObject params = new JSONObject();
		try {
			params.put("sealId", sealId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getJsonWithHeaders(url, null, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils2.logInfoTagged(TAG, response.toString());
						CustomResponse baseResponse = parseCodeResponse(
								"SEAL_FREEZE", response);
						if (baseResponse.code == 0) {
							if (callback != null) {
								callback.onSuccess(response.toString(),
										baseResponse.message);
							}
						} else {
							callback.onFailure(baseResponse.code,
									baseResponse.message);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 获取个人印章列表
	 */
	public void getPersonalSeals(String tag,
			final ResultCallback<List<PersonalSealBean>> callback) {
		// No query parameters are sent; the personal seals listed belong to whoever the base
		// request builder authenticates.
		String url = UrlHelper.getApiBaseUrl() + "seal/personal/seals";
		buildGetRequestNoHeaders(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						DebugLog.e(response.toString());
						CustomResponse baseResponse = parseObjectResponse(
								"SEAL_ACTIVE", response);
						if (baseResponse != null) {
							if (baseResponse.code == 0) {
								Object object = null;
								// The list is read straight from the raw reply's "result" array,
								// not from the parsed envelope. The envelope is still used for
								// code and message.
								JSONArray resultArray = response
										.optJSONArray("result");
								if (resultArray != null) {
									Gson gson = new Gson();
									try {
										object = gson
												.fromJson(
														resultArray.toString(),
														new TypeToken<List<PersonalSealBean>>() {
														}.getType());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// Success is reported only when a list was decoded. A reply with
								// code 0 but no "result" array, or one Gson cannot read, produces
								// no callback at all.
								if (callback != null && object != null) {
									callback.onSuccess(
											(List<PersonalSealBean>) object,
											baseResponse.message);
								}
							} else {
								callback.onFailure(baseResponse.code,
										baseResponse.message);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 企业经办人列表
	 */
	public void getLpOperators(String tag, String companyId,
			final ResultCallback<CustomOpratorResponse> callback) {
		// Thin wrapper that fixes the endpoint path; getSealOperators does the same with its own
		// path.
		getOperators(tag, companyId, "category/lp/operators", callback);
	}

	/**
	 * 企业经办人列表
	 */
	public void getOperators(String tag, String companyId, String url,
			final ResultCallback<CustomOpratorResponse> callback) {
		// url here is a path relative to the API base. Callers pass values such as
		// "category/lp/operators".
		String reqUrl = UrlHelper.getApiBaseUrl() + url;
		JSONObject params = new JSONObject();
		try {
			params.put("companyId", companyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		buildGetRequestNoHeaders(reqUrl, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugLog.e(response.toString());
						// The whole reply is decoded into CustomOpratorResponse, so the caller
						// receives the full envelope with code and message as well as the operator
						// data.
						Gson gson = new Gson();
						CustomOpratorResponse operatorResponse = gson.fromJson(
								response.toString(),
								new TypeToken<CustomOpratorResponse>() {
								}.getType());
						if (operatorResponse != null) {
							if (operatorResponse.code == 0) {
								if (callback != null) {
									callback.onSuccess(operatorResponse, operatorResponse.message);
								}
							} else {
								callback.onFailure(operatorResponse.code, operatorResponse.message);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 获取印章经办人
	 */
	public void getSealOperators(String tag, String companyId,
			ResultCallback<CustomOpratorResponse> callback) {
		// Uses the same endpoint as getSealOperatorsOfCompany but sends only companyId, without a
		// sealId.
		getOperators(tag, companyId, "category/seal/operators", callback);
	}

	/**
	 * 获取印章经办人
	 */
	public void getSealOperatorsOfCompany(String tag, String companyId,
			String sealId, final ResultCallback<CustomOpratorResponse> callback) {
		// Same endpoint and reply handling as getOperators, with sealId added to the query next to
		// companyId.
		String url = UrlHelper.getApiBaseUrl() + "category/seal/operators";
		JSONObject params = new JSONObject();
		try {
			params.put("companyId", companyId);
			params.put("sealId", sealId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		buildGetRequestNoHeaders(url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugLog.e(response.toString());
						Gson gson = new Gson();
						CustomOpratorResponse operatorResponse = gson.fromJson(
								response.toString(),
								new TypeToken<CustomOpratorResponse>() {
								}.getType());
						if (operatorResponse != null) {
							if (operatorResponse.code == 0) {
								if (callback != null) {
									callback.onSuccess(operatorResponse, operatorResponse.message);
								}
							} else {
								callback.onFailure(operatorResponse.code, operatorResponse.message);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 获取企业印章列表
	 */
	public void getEnterpriseSeals(String tag, String companyId,
			final ResultCallback<ArrayList<Seal>> callback) {
		// Queries by companyId. The reply is decoded through the array parser into
		// ArrayList<Seal>.
		String url = UrlHelper.getApiBaseUrl() + "seal/enterprise/query";
		JSONObject params = new JSONObject();
		try {
			params.put("companyId", companyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		buildGetRequestNoHeaders(url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						DebugLog.e(response.toString());
						CustomArrayResponse baseResponse = parseArrayResponse(
								"SEAL_COMPANY_LIST", response);
						if (baseResponse != null) {
							if (baseResponse.code == 0) {
								// Starts as an empty list, so a code-0 reply with a null result,
								// or one Gson fails on, still yields an empty, non-null list for
								// the callback.
								ArrayList<Seal> object = new ArrayList<>();
								if (baseResponse.result != null) {
									Gson gson = new Gson();
									try {
										object = gson.fromJson(
												baseResponse.result.toString(),
												new TypeToken<ArrayList<Seal>>() {
												}.getType());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (callback != null) {
									callback.onSuccess(object,
											baseResponse.message);
								}
							} else {
								callback.onFailure(baseResponse.code,
										baseResponse.message);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 获取当前地址信息
	 * 
	 * @return Observable
	 */
	public Observable<BDLocation> getCurrentLocation() {
		// Each subscription installs a fresh callback on the shared LocationHelper singleton and
		// starts it, then emits at most one location before completing.
		return Observable
				.create(new ObservableOnSubscribe<BDLocation>() {
					@Override
					public void subscribe(
							final ObservableEmitter<BDLocation> emitter)
							throws Exception {
						LocationHelper helper = LocationHelper.getInstance();
						helper.setCallback(new LocationHelper.LocationCallback() {
							@Override
							public void onError(String reason) {
								// Only the exact reason "ERROR_SETTING" becomes an Rx error. Any
								// other reason takes the branch that ends the stream normally.
								if (reason.equals("ERROR_SETTING")) {
									emitter.onError(new Throwable(reason));
								} else {
									emitter.onNext(null);
									emitter.onComplete();
								}
							}

							@Override
							public void onReceiveLocation(BDLocation location) {
								// One location fix ends the stream, so later fixes from the helper
								// are not forwarded to this subscriber.
								emitter.onNext(location);
								emitter.onComplete();
							}
						});
						// The callback is set before start() so a result the helper delivers has a
						// receiver waiting for it.
						helper.start();
					}
				}).subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread());
	}

	// 获取实体章List
	public void getPhysicalSeals(String tag, String tenantId,
			final ResultCallback<ArrayList<PhysicalSealWithDevice>> callback) {

		// Lists physical seals with their devices for a tenant; tenantId is the only query
		// parameter.
		String url = UrlHelper.getApiBaseUrl() + "seal/responsible/physics";
		JSONObject params = new JSONObject();
		try {
			params.put("tenantId", tenantId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		buildGetRequestNoHeaders(url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						DebugLog.e(response.toString());
						CustomArrayResponse baseResponse = parseArrayResponse(
								"SEAL_PHYSICS", response);
						if (baseResponse != null) {
							if (baseResponse.code == 0) {
								// Default empty list: a null or undecodable result still reaches
								// onSuccess as an empty list rather than null.
								ArrayList<PhysicalSealWithDevice> object = new ArrayList<PhysicalSealWithDevice>();
								if (baseResponse.result != null) {
									Gson gson = new Gson();
									try {
										object = gson
												.fromJson(
														baseResponse.result
																.toString(),
														new TypeToken<ArrayList<PhysicalSealWithDevice>>() {
														}.getType());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (callback != null) {
									callback.onSuccess(object,
											baseResponse.message);
								}
							} else {
								callback.onFailure(baseResponse.code,
										baseResponse.message);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 获取用印授权信息
	 */
	public void getSealUsage(String tag, String id,
			final ResultCallback<SealAuth> callback) {
		// Looks up authorisation details for one usage by id and sends the body through
		// buildCustomRequest.
		String url = UrlHelper.getApiBaseUrl() + "seal/usage";

		JSONObject params = new JSONObject();
		try {
			params.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		buildCustomRequest(url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils2.logInfoTagged(TAG, response.toString());
						CustomResponse baseResponse = parseObjectResponse(
								"SEAL_USAGE", response);
						if (baseResponse != null) {
							if (baseResponse.code == 0) {
								// A blank SealAuth is the fallback, so onSuccess gets a non-null
								// object even when result is missing or Gson throws.
								SealAuth sealAuth = new SealAuth();
								if (baseResponse.result != null) {
									Gson gson = new Gson();
									try {
										sealAuth = gson
												.fromJson(
														baseResponse.result
																.toString(),
														new TypeToken<SealAuth>() {
														}.getType());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (callback != null) {
									callback.onSuccess(sealAuth,
											baseResponse.message);
								}
							} else {
								callback.onFailure(baseResponse.code,
										baseResponse.message);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 获取生成SealAuth对象的Observable
	 * 
	 * @param authId
	 *            通过authId获取SealAuth
	 * @param position
	 *            盖章位置
	 * @return Observable
	 */
	public Observable<SealAuth> setSealPositionObservable(
			final String authId, final String position) {
		// The Observable is cold: nothing is sent until subscription, and each subscriber triggers
		// its own updateSealPosition request. It emits the returned SealAuth once and completes.
		return Observable
				.create(new ObservableOnSubscribe<SealAuth>() {
					@Override
					public void subscribe(ObservableEmitter<SealAuth> emitter)
							throws Exception {
						updateSealPosition(
								TAG,
								authId,
								position,
								new ResultCallback<SealAuth>() {
									@Override
									public void onFailure(int errCode,
														  String msg) {
										// Code -1 stands for a Volley error or an unreadable
										// reply, so a localized generic server-error string
										// replaces the raw message. Other codes pass the server's
										// own message through.
										if (errCode == -1) {
											emitter.onError(new Throwable(MyApp
													.getAppContext().getString(R.string.common_error_server)));
										} else {
											emitter.onError(new Throwable(msg));
										}
									}

									@Override
									public void onSuccess(SealAuth resultT,
											String msg) {
										emitter.onNext(resultT);
										emitter.onComplete();
									}
								});
					}
				}).subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 设置印章的位置信息
	 * 
	 * @param authId
	 *            权限id
	 * @param position
	 *            盖章位置
	 */
	public void updateSealPosition(String tag, String authId, String position,
			ResultCallback<SealAuth> callback) {
		// Sent as a form-encoded POST with a string reply, unlike the JSON-body requests elsewhere
		// in this class.
		String url = UrlHelper.getApiBaseUrl() + "seal/usage/position";
		Map<String, String> params = new HashMap<>();
		params.put("authId", authId);
		params.put("position", position);
		Response.Listener<String> successListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils2.logInfoTagged(TAG, response);

				// If the reply text is not valid JSON, jsonObject stays null and is still handed
				// to parseObjectResponse.
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				CustomResponse baseResponse = parseObjectResponse(
						"SEAL_USAGE_POSITION", jsonObject);
				if (baseResponse != null) {
					if (baseResponse.code == 0) {
						// Blank SealAuth fallback, the same as getSealUsage, so a missing or
						// undecodable result still yields a non-null value.
						SealAuth sealAuth = new SealAuth();
						if (baseResponse.result != null) {
							Gson gson = new Gson();
							try {
								sealAuth = gson.fromJson(
										baseResponse.result.toString(),
										new TypeToken<SealAuth>() {
										}.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (callback != null) {
							callback.onSuccess(sealAuth, baseResponse.message);
						}
					} else {
						callback.onFailure(baseResponse.code,
								baseResponse.message);
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onFailure(-1, error.getMessage());
			}
		};
		Map<String, String> headers = new HashMap<>();
		// The explicit form Content-Type makes the params map go out as key=value pairs rather
		// than JSON.
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		buildPostStringRequest(url, headers, params, successListener,
				errorListener, tag);
	}

	/**
	 * 获取用印申请流程详情接口
	 * 
	 * @param sealUsageId
	 *            印章请求id
	 */
	public void getSealUsageDetail(String tag, String sealUsageId,
			String tenantId, final ResultCallback<SealRequest> callback) {
		// The usage id is part of the path. For example, id "42" gives base + "seal/usage/42".
		String url = UrlHelper.getApiBaseUrl()
				+ String.format("seal/usage/%s", sealUsageId);
		JSONObject object = new JSONObject();
		try {
			object.put("tenantId", tenantId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils2.logError(response.toString());
				CustomResponse baseResponse = parseObjectResponse(
						"SEAL_DETAIL", response);
				if (baseResponse != null) {
					if (baseResponse.code == 0) {
						SealRequest sealRequest = new SealRequest();
						if (baseResponse.result != null) {
							Gson gson = new Gson();
							try {
								sealRequest = gson.fromJson(
										baseResponse.result.toString(),
										new TypeToken<SealRequest>() {
										}.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (callback != null) {
							callback.onSuccess(sealRequest,
									baseResponse.message);
						}
					} else {
						callback.onFailure(baseResponse.code,
								baseResponse.message);
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onFailure(-1, error.getMessage());
			}
		};
		// tenantId is sent only when non-empty. For example, null or "" sends no params at all,
		// while "t1" sends {"tenantId":"t1"}.
		buildGetRequestNoHeaders(url,
				TextUtils.isEmpty(tenantId) ? null : object, successListener,
				errorListener, tag);
	}

	/**
	 * 撤销申请
	 */
	public void recallSealUsage(String tag, String sealUsageId, String reason,
			final ResultCallback callback) {
		// The id goes into the path and the reason into a form parameter. Headers are null, unlike
		// updateSealPosition, which sets Content-Type itself.
		String url = UrlHelper.getApiBaseUrl()
				+ String.format("seal/usage/recall/%s", sealUsageId);
		Map<String, String> params = new HashMap<>();
		params.put("reason", reason);
		// Replies are handled by handleRevokeApplyResult, which receives the caller's tag so its
		// log line matches the error log.
		buildPostStringRequest(url, null, params, response -> handleRevokeApplyResult(tag, callback, response), error -> {
			LogUtils2.logErrorTagged(tag, error.getMessage());
			if (callback != null) {
				callback.onFailure(-1, error.getMessage());
			}
		}, tag);
	}

	/**
	 * Turns the raw string reply into JSON, parses the envelope and reports true or the server's
	 * code and message. With no callback or no parsed envelope, nothing is reported.
	 */
	private void handleRevokeApplyResult(String tag, ResultCallback callback, String response) {
		LogUtils2.logInfoTagged(tag, response);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CustomResponse baseResponse = parseObjectResponse(
				"SEAL_USAGE_REVOKEAPPLY", jsonObject);
		if (baseResponse != null && callback != null) {
			if (baseResponse.code == 0) {
				callback.onSuccess(true, baseResponse.message);
			} else {
				callback.onFailure(baseResponse.code, baseResponse.message);
			}
		}
	}

	/**
	 * 用印审核接口
	 */
	public void auditSealUsage(String tag, JSONObject requestBody,
			final ResultCallback callback) {
		// The caller supplies the whole audit body. On code 0 the raw reply text is the success
		// value.
		String url = UrlHelper.getApiBaseUrl() + "seal/usage/audit";
		buildCustomRequest(url, requestBody,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils2.logError(response.toString());
						CustomResponse baseResponse = parseCodeResponse(
								"SEAL_AUDIT", response);
						if (baseResponse != null) {
							if (baseResponse.code == 0) {
								if (callback != null) {
									callback.onSuccess(response.toString(),
											baseResponse.message);
								}
							} else {
								callback.onFailure(baseResponse.code,
										baseResponse.message);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 用印回调接口
	 */
	public void sealUsageCallback(String tag, JSONObject requestBody,
			boolean newVersion, final ResultCallback callback) {
		// newVersion only switches the path. true gives "seal/usage/callback/v2", false gives
		// "seal/usage/callback", and the body and reply handling are the same.
		String url = UrlHelper.getApiBaseUrl()
				+ (newVersion ? "seal/usage/callback/v2" : "seal/usage/callback");
		buildCustomRequest(url, requestBody,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils2.logError(response.toString());
						CustomResponse baseResponse = parseCodeResponse(
								"SEAL_USAGE_CALLBACK", response);
						if (baseResponse != null) {
							if (baseResponse.code == 0) {
								if (callback != null) {
									callback.onSuccess(response.toString(),
											baseResponse.message);
								}
							} else {
								callback.onFailure(baseResponse.code,
										baseResponse.message);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 印章设备长按接口
	 * 
	 * @param authId
	 *            盖章认证id
	 */
	public void reportDeviceLongPress(String tag, String authId,
			final ResultCallback<Boolean> callback) {
		// Same request and reply handling as operateSealException, with {"authId": authId} as the
		// JSON body.
		String url = UrlHelper.getApiBaseUrl() + "seal/device/long/press";
		JSONObject params = new JSONObject();
		try {
			params.put("authId", authId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(url, params, response -> {
			LogUtils2.logError(response.toString());
			CustomResponse baseResponse = parseObjectResponse("", response);
			if (callback != null) {
				if (baseResponse == null) {
					callback.onFailure(-1, response.toString());
				} else {
					if (baseResponse.code == 0) {
						callback.onSuccess(true, baseResponse.message);
					} else {
						callback.onFailure(baseResponse.code,
								baseResponse.message);
					}
				}
			}
		}, error -> {
			LogUtils2.logErrorTagged(tag, error.getMessage());
			if (callback != null) {
				callback.onFailure(-1, error.getMessage());
			}
		});
	}

	/**
	 * 为印章设置用印人员接口
	 * 
	 * @param users
	 *            用印人员数组
	 */
	public void updateSealUsers(String tag, String sealId, JSONArray users,
			final ResultCallback<String> callback) {
		// The users array is nested as-is under "users" beside sealId, e.g.
		// {"sealId":"s1","users":[...]}.
		String url = UrlHelper.getApiBaseUrl() + "seal/user/updates";
		JSONObject params = new JSONObject();
		try {
			params.put("sealId", sealId);
			params.put("users", users);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both middle arguments are null, so neither extra headers nor anything beyond the JSON
		// body are supplied.
		buildPostRequest(url, null, null, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils2.logInfoTagged(TAG, response.toString());
						CustomResponse baseResponse = parseCodeResponse(
								"SEAL_SET_USER", response);
						if (baseResponse.code == 0) {
							if (callback != null) {
								callback.onSuccess(response.toString(),
										baseResponse.message);
							}
						} else {
							callback.onFailure(baseResponse.code,
									baseResponse.message);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 设置主个人印章
	 * 
	 * @param sealId
	 *            印章id
	 */
	public void setPrimarySeal(String tag, String sealId,
			final ResultCallback<Boolean> callback) {
		// Marks one personal seal as primary. On code 0 the callback gets true; no result field is
		// read.
		String url = UrlHelper.getApiBaseUrl() + "seal/personal/primary";
		JSONObject params = new JSONObject();
		try {
			params.put("sealId", sealId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		buildCustomRequest(url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils2.logInfoTagged(TAG, response.toString());
						CustomResponse baseResponse = parseObjectResponse("", response);
						if (baseResponse != null) {
							if (baseResponse.code == 0) {
								callback.onSuccess(true, baseResponse.message);
							} else {
								callback.onFailure(baseResponse.code,
										baseResponse.message);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 申请印章接口
	 * 
	 * @param requestBody
	 *            印章请求信息
	 */
	public void applySeal(String tag, String id, JSONObject requestBody,
			final ResultCallback<String> callback) {
		// The resulting URL is the API base followed by "applyseal".
		String url = UrlHelper.getApiBaseUrl()
				+ String.format("applyseal", id);
		LogUtils2.logVerboseTagged("jdoe", "url:" + url);
		buildCustomRequest(url, requestBody,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils2.logVerboseTagged(TAG, response.toString());
						CustomStringResponse baseResponse = parseStringResponse(
								"SEAL_UPLOAD", response);
						int code = baseResponse.code;
						String msg = baseResponse.message;
						// The result string itself, not a decoded bean, is what the caller gets on
						// success.
						String resultUrl = baseResponse.result;
						if (code == 0) {
							if (callback != null) {
								callback.onSuccess(resultUrl, msg);
							}
						} else {
							callback.onFailure(code, msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils2.logVerboseTagged("jdoe", error.toString());
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 取消用印申请
	 */
	public void cancelSealUsage(String tag, String sealUsageId,
			final ResultCallback callback) {
		// Cancel and complete share one shape: the id in the path, no params, a GET, and the raw
		// reply as the success value.
		String url = UrlHelper.getApiBaseUrl()
				+ String.format("seal/usage/cancel/%s", sealUsageId);
		buildGetRequestNoHeaders(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils2.logError(response.toString());
						CustomResponse baseResponse = parseCodeResponse(
								"SEAL_USAGE_CANCEL", response);
						if (baseResponse != null) {
							if (baseResponse.code == 0) {
								if (callback != null) {
									callback.onSuccess(response.toString(),
											baseResponse.message);
								}
							} else {
								callback.onFailure(baseResponse.code,
										baseResponse.message);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 完成用印申请
	 */
	public void completeSealUsage(String tag, String sealUsageId,
			final ResultCallback callback) {
		// Same as cancelSealUsage apart from the "complete" path segment and the key passed to the
		// parser.
		String url = UrlHelper.getApiBaseUrl()
				+ String.format("seal/usage/complete/%s", sealUsageId);
		buildGetRequestNoHeaders(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils2.logError(response.toString());
						CustomResponse baseResponse = parseCodeResponse(
								"SEAL_USAGE_COMPLETE", response);
						if (baseResponse != null) {
							if (baseResponse.code == 0) {
								if (callback != null) {
									callback.onSuccess(response.toString(),
											baseResponse.message);
								}
							} else {
								callback.onFailure(baseResponse.code,
										baseResponse.message);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}

	/**
	 * 获取印章盖章授权信息
	 */
	public void getSealUsageAuth(String tag, String authId,
			final ResultCallback<SealAuth> callback) {
		// Formatting happens after concatenation, so the %s placeholder is filled with authId at
		// the end of the path.
		String url = String.format(UrlHelper.getApiBaseUrl()
				+ "seal/usage/auth/%s", authId);
		// Neither headers nor params are given; everything the request needs is in the path.
		getJsonWithHeaders(url, null, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils2.logError(response.toString());
						// With no callback the reply is logged but not parsed.
						if (callback == null) {
							return;
						}
						CustomResponse baseResponse = parseObjectResponse(
								"SEAL_USAGE_COUNT", response);
						if (baseResponse != null) {
							if (baseResponse.code == 0) {
								if (baseResponse.result != null) {
									Gson gson = new Gson();
									try {
										SealAuth sealAuth = gson.fromJson(
												baseResponse.result.toString(),
												new TypeToken<SealAuth>() {
												}.getType());
										// onSuccess runs inside the try, so an exception thrown by
										// the receiver's own onSuccess is also caught and turned
										// into onFailure(-1, "").
										callback.onSuccess(sealAuth,
												baseResponse.message);
									} catch (Exception e) {
										e.printStackTrace();
										callback.onFailure(-1, "");
									}
								}
							} else {
								callback.onFailure(baseResponse.code,
										baseResponse.message);
							}
						} else {
							// An envelope that cannot be parsed is reported as -1 with an empty
							// message, the same as a Gson failure above.
							callback.onFailure(-1, "");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(-1, error.getMessage());
					}
				}, tag);
	}
}
