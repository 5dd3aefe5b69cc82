// Service framework: the API modules that initModules lists, the callbacks and listeners that the native side
// answers through callJS, subscriptions (JSServiceBridge), the app's registration with its status events and
// errors, its pages' loads, sub-packages and background fetch.
(function (global) {
    var bridge = global.miniappServiceNativeBridge;
    var legacyNative = global.__nativeModule('legacyNative', ['getBackgroundFetchDataFromNative', 'setToCache']);
    var modules = {};
    var callbacks = {};
    var listeners = {};
    var subscribers = {};
    var loadedSubPackages = {};
    var nextCallbackId = 1;
    var frameworkOptions = {};
    var startOptions = {};
    var app = null;

    // Functions among the first argument's values (success, fail, complete ...) go to the native side as ids.
    function toArguments(params) {
        var arg = {};
        Object.keys(params || {}).forEach(function (key) {
            var value = params[key];
            if (typeof value === 'function') {
                var id = 'callback_' + nextCallbackId++;
                callbacks[id] = value;
                value = id;
            }
            arg[key] = value;
        });
        return JSON.stringify([arg]);
    }

    // on<Event>(listener) and off<Event>(listener) keep the listeners that callbackListener(<Event>) reaches.
    function keepListener(methodName, listener) {
        var match = /^(on|off)(.+)$/.exec(methodName);
        if (!match) {
            return;
        }
        var list = listeners[match[2]] || [];
        listeners[match[2]] = match[1] === 'on' ? list.concat([listener])
            : list.filter(function (fn) { return fn !== listener; });
    }

    function hasCallback(params) {
        return Object.keys(params || {}).some(function (key) {
            return typeof params[key] === 'function';
        });
    }

    // A call that hands a callback or a listener is answered through callJS; any other call, and every *Sync
    // method, returns the module's answer.
    function apiMethod(moduleName, methodName) {
        return function (params) {
            var async = typeof params === 'function' || hasCallback(params);
            if (typeof params === 'function') {
                keepListener(methodName, params);
                params = {};
            }
            if (!async || /Sync$/.test(methodName)) {
                return bridge.callNativeModuleSync(moduleName, methodName, toArguments(params), '');
            }
            bridge.callNativeModule(moduleName, methodName, toArguments(params), '');
        };
    }

    function parseOption(option) {
        try {
            return typeof option === 'string' ? JSON.parse(option) : (option || {});
        } catch (e) {
            return {};
        }
    }

    function appEvent(name, param) {
        if (app && typeof app[name] === 'function') {
            app[name](param);
        }
    }

    global._initWebappFramework = function (options) {
        frameworkOptions = options || {};
    };

    global.initModules = function (moduleMethods) {
        Object.keys(moduleMethods).forEach(function (moduleName) {
            var module = modules[moduleName] = {};
            moduleMethods[moduleName].forEach(function (methodName) {
                module[methodName] = apiMethod(moduleName, methodName);
            });
        });
    };

    global.requireModule = function (moduleName) {
        return modules[moduleName];
    };

    global._startWebapp = function (packageName, options) {
        startOptions = options || {};
        startOptions.packageName = packageName;
    };

    global.App = function (appOptions) {
        app = appOptions;
        appEvent('onLaunch', startOptions.launchOption);
    };

    global.getApp = function () {
        return app;
    };

    global.clearAllOptions = function () {
        app = null;
    };

    global.__appGlobal__ = global;
    global.__appGlobalThis__ = global;

    // [0, [{method: 'callback' | 'callbackListener', args: [...]}]], as EventParams writes it.
    global.callJS = function (message) {
        message[1].forEach(function (task) {
            var args = task.args;
            if (task.method === 'callback') {
                var callback = callbacks[args[0]];
                delete callbacks[args[0]];
                if (callback) {
                    callback(args[1]);
                }
            } else if (task.method === 'callbackListener') {
                if (args[0] === 'clearAll') {
                    delete listeners[parseOption(args[2]).eventId];
                    return;
                }
                (listeners[args[0]] || []).forEach(function (listener) {
                    listener(args[1]);
                });
            }
        });
    };

    global.JSServiceBridge = {
        subscribe: function (eventName, handler) {
            (subscribers[eventName] = subscribers[eventName] || []).push(handler);
        },
        executeSubscribe: function (tagId, eventName, data) {
            (subscribers[eventName] || []).forEach(function (handler) {
                handler(data, tagId);
            });
        },
        publish: function (eventName, params, viewId) {
            bridge.postMessageToView(JSON.stringify({evtName: eventName, params: JSON.stringify(params), viewId: viewId}));
        }
    };

    global.JSServiceBridge.subscribe('AppStatusEvent', function (event) {
        appEvent(event.eventType, event.params);
    });

    // The app's pages by route (Page(route, options) in the app's script). A view whose document has loaded sends
    // PageRouterEvent with its page's path, and that page's onLoad gets the query of the url that the view opened,
    // which the view's appRoute event tells (by its webviewId; the launch's first page has none: an empty query).
    // redirectTo, navigateBack and reLaunch send PageRouterEvent with no path: it loads no page.
    var pages = {};
    var queries = {};

    global.Page = function (route, pageOptions) {
        pages[route] = pageOptions;
    };

    listeners.appRoute = [function (route) {
        queries[route.webviewId] = route.query;
    }];

    global.JSServiceBridge.subscribe('PageRouterEvent', function (event, viewId) {
        var page = pages[event.path];
        if (page && typeof page.onLoad === 'function') {
            page.onLoad(queries[viewId] || {});
        }
    });

    // A script error, as the engine reports it.
    global.onErrorCallback = function (message, stack) {
        appEvent('onError', {message: message, stack: stack});
    };

    global._startSubPackage = function (name) {
        loadedSubPackages[name] = true;
    };

    global.triggerOnBackgroundFetchData = function () {
        appEvent('onBackgroundFetchData', legacyNative.getBackgroundFetchDataFromNative());
    };
})(this);
