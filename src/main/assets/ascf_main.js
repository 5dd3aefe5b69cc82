// Bootstrap of the service context. The engine fills in the instance id, the name of the Java module it hands
// over and that module's method names; a Java object is reached through callNativeModule with its arguments as JSON.
(function (global) {
    if (typeof global.globalThis === 'undefined') {
        global.globalThis = global;
    }
    var instanceId = '$javaString0';

    function nativeModule(name, methodNames) {
        var proxy = {};
        methodNames.forEach(function (methodName) {
            proxy[methodName] = function () {
                var args = Array.prototype.slice.call(arguments);
                return callNativeModule(instanceId, name, methodName, JSON.stringify(args));
            };
        });
        return proxy;
    }

    function logger(level) {
        return function () {
            nativeLog(level, Array.prototype.join.call(arguments, ' '));
        };
    }

    global.__nativeModule = nativeModule;
    global['$javaString1'] = nativeModule('$javaString1', $javaString2);
    global.console = {
        debug: logger('debug'),
        log: logger('log'),
        info: logger('info'),
        warn: logger('warn'),
        error: logger('error')
    };
})(this);
