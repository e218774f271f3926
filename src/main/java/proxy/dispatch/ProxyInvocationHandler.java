/*
 * Adapts a JDK dynamic proxy to ProxyDispatcher: the constructor captures the interface type, the
 * handler map, the lazily provided before and after handlers and the interceptor list, and every
 * proxied call forwards them to one static dispatch call, together with the proxy, method and
 * arguments.
 */
package proxy.dispatch;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import util.Lazy;

class ProxyInvocationHandler implements InvocationHandler {

    private final Class interfaceType;
    private final Map handlers;
    private final Lazy beforeHandler;
    private final Lazy afterHandler;
    private final List interceptors;

    public ProxyInvocationHandler(Class interfaceType, Map handlers, Lazy beforeHandler, Lazy afterHandler, List interceptors) {
        this.interfaceType = interfaceType;
        this.handlers = handlers;
        this.beforeHandler = beforeHandler;
        this.afterHandler = afterHandler;
        this.interceptors = interceptors;
    }

    @Override
    public Object invoke(Object proxy, Method method,
                         Object[] args) {
        // Returns dispatch's result as the call's result; nothing is stored per call.
        return ProxyDispatcher.dispatch(interfaceType,handlers,beforeHandler,afterHandler,interceptors,proxy,method,args);
    }

}
