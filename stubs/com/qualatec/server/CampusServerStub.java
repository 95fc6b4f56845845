/*
 * Serves CampusService over Thrift from a JSON file on a daemon thread; start returns only once
 * the server is serving, and stop clears the static server so start can run again. Login throws
 * AuthException for an unknown account and a wrong password alike. The plugin list joins the
 * plugins of each account whose userId matches, then clips them to the page: offset 2 and size 2
 * over five plugins give items 2 and 3, next offset 4 and more left.
 */
package com.qualatec.server;

import android.content.Context;

import com.qualatec.cloudcampus.R;
import com.qualatec.thrift.cloudcampus.AuthException;
import com.qualatec.thrift.cloudcampus.CampusService;
import com.qualatec.thrift.cloudcampus.LoginReq;
import com.qualatec.thrift.cloudcampus.LoginRsp;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.RoleType;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.common.CommonPageContext;
import com.qualatec.thrift.plugin.Count;
import com.qualatec.thrift.plugin.CountType;
import com.qualatec.thrift.plugin.GetUserProfilePluginListReq;
import com.qualatec.thrift.plugin.GetUserProfilePluginListRsp;
import com.qualatec.thrift.plugin.Plugin;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the school's server, which can't be had here: a small Thrift server of
 * CampusService on this machine, at the app's server_address setting. It answers from a JSON data
 * file (stubs/server-data.json, or the file named by the system property stub.data): accounts
 * with their passwords, user info, roles and plugins. Login checks the password; the plugin list
 * is the asking user's, paged by the request's CommonPageContext.
 */
public class CampusServerStub implements CampusService.Iface {

    private static TServer server;

    private final JSONArray accounts;

    CampusServerStub(JSONArray accounts) {
        this.accounts = accounts;
    }

    /**
     * Starts the server in the background unless it runs already.
     */
    public static synchronized void start(Context context) throws Exception {
        if (server != null) {
            return;
        }
        File data = new File(System.getProperty("stub.data", "stubs/server-data.json"));
        JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
        String[] address = context.getString(R.string.server_address).split(":");
        TServerSocket socket = new TServerSocket(new InetSocketAddress(address[0], Integer.parseInt(address[1])));
        server = new TThreadPoolServer(new TThreadPoolServer.Args(socket)
                .processor(new CampusService.Processor<>(new CampusServerStub(json.getJSONArray("accounts")))));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                server.serve();
            }
        }, "campus-server-stub");
        thread.setDaemon(true);
        thread.start();
        while (!server.isServing()) {
            Thread.sleep(10);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Override
    public LoginRsp login(LoginReq req) throws AuthException {
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account.optString("account").equals(req.getAccount())) {
                if (!account.optString("password").equals(req.getPassword())) {
                    break;
                }
                LoginRsp rsp = new LoginRsp(userInfo(account.optJSONObject("user")), new ArrayList<Role>());
                JSONArray roles = account.optJSONArray("roles");
                for (int r = 0; r < roles.length(); r++) {
                    JSONObject role = roles.optJSONObject(r);
                    rsp.getRoles().add(new Role(RoleType.valueOf(role.optString("type")), role.optString("name")));
                }
                return rsp;
            }
        }
        throw new AuthException("wrong account or password");
    }

    private static UserInfo userInfo(JSONObject user) {
        return new UserInfo(user.optLong("userId"), user.optString("nickName"), user.optString("avatarURL"),
                user.optString("tag"), user.optString("schoolName"), user.optString("classNames"),
                user.optString("city"), user.optString("gradeLevel"), user.optString("phone"));
    }

    @Override
    public GetUserProfilePluginListRsp getUserProfilePluginList(GetUserProfilePluginListReq req) {
        List<Plugin> plugins = new ArrayList<>();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account.optJSONObject("user").optLong("userId") == req.getUserId()) {
                JSONArray list = account.optJSONArray("plugins");
                for (int p = 0; list != null && p < list.length(); p++) {
                    plugins.add(plugin(list.optJSONObject(p)));
                }
            }
        }
        CommonPageContext page = req.getPageContext();
        if (page == null) {
            return new GetUserProfilePluginListRsp(plugins, new CommonPageContext(plugins.size(), plugins.size(), false));
        }
        int from = Math.min(page.getOffset(), plugins.size());
        int to = Math.min(from + page.getSize(), plugins.size());
        return new GetUserProfilePluginListRsp(new ArrayList<>(plugins.subList(from, to)),
                new CommonPageContext(to, page.getSize(), to < plugins.size()));
    }

    private static Plugin plugin(JSONObject json) {
        JSONObject count = json.optJSONObject("count");
        return new Plugin(json.optString("pluginId"), json.optString("title"), json.optString("iconUrl"),
                json.optString("messageKey"), json.optString("linkUrl"),
                count == null ? null : new Count(CountType.valueOf(count.optString("type")), count.optString("text")));
    }
}
