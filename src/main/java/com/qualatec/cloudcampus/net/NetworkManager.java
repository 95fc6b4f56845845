/*
 * Lazy singleton that turns Thrift requests into RxJava Observables. request chooses the
 * CampusService method by the request's class through reflection and makes a blocking call on the
 * io scheduler. Nothing runs until subscription, and each subscription connects again.
 */
package com.qualatec.cloudcampus.net;

import com.qualatec.cloudcampus.MainApplication;
import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.account.UserSession;
import com.qualatec.thrift.cloudcampus.CampusService;
import com.qualatec.thrift.cloudcampus.LoginReq;
import com.qualatec.thrift.cloudcampus.LoginRsp;
import com.qualatec.thrift.plugin.GetUserProfilePluginListReq;
import com.qualatec.thrift.plugin.GetUserProfilePluginListRsp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.apache.thrift.TBase;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Calls the school server's CampusService over Thrift, at the address of the server_address
 * setting. Each call opens its own connection, runs off the main thread and answers on it.
 */
public class NetworkManager {

    /**
     * Passed to TSocket as its timeout in milliseconds, here 10 seconds.
     */
    private static final int TIMEOUT_MS = 10000;

    private static NetworkManager instance;

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public Observable<LoginRsp> login(String account, String password) {
        return request(new LoginReq(account, password));
    }

    /**
     * The signed-in user's plugins, the whole list.
     */
    public Observable<GetUserProfilePluginListRsp> getUserProfilePluginList() {
        GetUserProfilePluginListReq req = new GetUserProfilePluginListReq();
        // The user id is read when the request is built; when signed out it is 0.
        req.setUserId(UserSession.getInstance().getUserId());
        return request(req);
    }

    /**
     * Sends a request through the service call that takes its type.
     */
    @SuppressWarnings("unchecked")
    public <V> Observable<V> request(final TBase request) {
        // fromCallable defers the work to subscription, so building the Observable does no I/O,
        // and anything thrown in call reaches onError.
        return Observable.fromCallable(new Callable<V>() {
            @Override
            public V call() throws Exception {
                String[] address = MainApplication.getContext().getString(R.string.server_address).split(":");
                TSocket socket = new TSocket(address[0], Integer.parseInt(address[1]), TIMEOUT_MS);
                try {
                    socket.open();
                    CampusService.Client client = new CampusService.Client(new TBinaryProtocol(socket));
                    // This takes the first Iface method whose first parameter is exactly the
                    // request class. getMethods has no defined order, so each request type should
                    // belong to one call.
                    for (Method method : CampusService.Iface.class.getMethods()) {
                        if (method.getParameterTypes()[0] == request.getClass()) {
                            // The Client implements Iface, so the interface method runs on it; the
                            // result is cast unchecked to V, and a wrong V shows up only as a
                            // ClassCastException in the subscriber.
                            return (V) method.invoke(client, request);
                        }
                    }
                    throw new IllegalArgumentException("no call takes " + request.getClass());
                } catch (InvocationTargetException e) {
                    // Unwrapping the reflection wrapper lets onError receive the service's own
                    // exception, such as a transport exception on timeout.
                    throw (Exception) e.getCause();
                } finally {
                    // The socket is closed on every path, including after a return or a throw.
                    socket.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
