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

    // Timers over the engine's setTimeoutNative(kind, id, delay): '' a timeout, '1' an interval, '2' its end.
    var timers = {};
    var nextTimerId = 1;

    function addTimer(kind, callback, delay, args) {
        var id = nextTimerId++;
        timers[id] = function () {
            callback.apply(global, args);
        };
        setTimeoutNative(kind, String(id), String(delay || 0));
        return id;
    }

    global.setTimeout = function (callback, delay) {
        return addTimer('', callback, delay, Array.prototype.slice.call(arguments, 2));
    };
    global.setInterval = function (callback, delay) {
        return addTimer('1', callback, delay, Array.prototype.slice.call(arguments, 2));
    };
    global.clearTimeout = function (id) {
        delete timers[id];
    };
    global.clearInterval = function (id) {
        delete timers[id];
        setTimeoutNative('2', String(id), '0');
    };
    global.setTimeoutCallback = function (id) {
        var timer = timers[id];
        delete timers[id];
        if (timer) {
            timer();
        }
    };
    global.setIntervalCallback = function (id) {
        if (timers[id]) {
            timers[id]();
        }
    };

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
