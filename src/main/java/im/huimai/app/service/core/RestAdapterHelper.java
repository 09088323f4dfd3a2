/*
 * Builds one shared Retrofit RestAdapter on first use and creates service proxies from it, so
 * every service interface shares the same server URL and request headers.
 */
package im.huimai.app.service.core;

import im.huimai.app.application.MyApplication;
import im.huimai.app.common.Constant;
import im.huimai.app.common.LocalDataManager;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class RestAdapterHelper {

    private static final String OS_HEADER = "os";
    public static final String ACCESS_TOKEN_HEADER = "access_token";
    public static final String VERSION_HEADER = "ver";

    private static RestAdapter adapter;

    /**
     * synchronized keeps two threads from each building an adapter on first use.
     */
    public static synchronized RestAdapter getAdapter() {
        if (adapter == null) {
            adapter = new RestAdapter.Builder()
                    .setRequestInterceptor(new RequestInterceptor() {
                        // Runs for each request, so the access token is read fresh from the stored
                        // login info and reflects later logins or logouts.
                        @Override
                        public void intercept(RequestFacade request) {
                            request.addHeader(ACCESS_TOKEN_HEADER,
                                    LocalDataManager.LoginManager.getLoginInfo(MyApplication.instance).getAccessToken());
                            request.addHeader(VERSION_HEADER, "1.0");
                            request.addHeader(OS_HEADER, "android");
                        }
                    })
                    .setServer(Constant.SERVER_URL)
                    .build();
        }
        return adapter;
    }

    public static <T> T createService(Class<T> serviceClass) {
        return RestAdapterHelper.getAdapter().create(serviceClass);
    }
}
