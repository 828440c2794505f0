// Stand-in for the platform: a small host that loads the web API controllers registered in
// META-INF/services and serves each @ApiPostMapping method as POST /<controller><mapping> on
// localhost. Settings (system properties): host.port, host.dbUrl, host.userId, host.tenantCode,
// host.accountId.
package kd.bos.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ServiceLoader;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;

public class WebApiHost {

    private static final Log logger = LogFactory.getLog(WebApiHost.class);

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("host.port", 8080);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        for (IBillWebApiPlugin plugin : ServiceLoader.load(IBillWebApiPlugin.class)) {
            String controller = plugin.getClass().getAnnotation(ApiController.class).value();
            for (Method method : plugin.getClass().getMethods()) {
                ApiPostMapping mapping = method.getAnnotation(ApiPostMapping.class);
                if (mapping != null) {
                    String path = "/" + controller + mapping.value();
                    server.createContext(path, exchange -> handle(exchange, plugin, method));
                    logger.info("POST {}", path);
                }
            }
        }
        // creates the tables now, so that rows can be put in before the first request
        DB.queryDataSet("host", DBRoute.of("sys"), new SqlBuilder().append("select 1")).close();
        server.start();
        logger.info("serving on http://localhost:{}", port);
    }

    private static void handle(HttpExchange exchange, Object plugin, Method method) throws IOException {
        Object result;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject json = body.isBlank() ? new JSONObject() : JSON.parseObject(body);
            Parameter[] parameters = method.getParameters();
            Object[] args = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                args[i] = parameters[i].isAnnotationPresent(ApiRequestBody.class)
                        ? (body.isBlank() ? null : json.toJavaObject(parameters[i].getParameterizedType()))
                        : json.getObject(parameters[i].getName(), parameters[i].getParameterizedType());
            }
            result = method.invoke(plugin, args);
        } catch (InvocationTargetException e) {
            logger.error("{} failed", method.getName(), e.getCause());
            result = CustomApiResult.fail("500", String.valueOf(e.getCause().getMessage()));
        } catch (RuntimeException | IllegalAccessException e) {
            result = CustomApiResult.fail("500", e.getMessage());
        }
        byte[] response = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }
}
