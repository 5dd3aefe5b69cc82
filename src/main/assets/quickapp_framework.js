// The hosted-app framework for the stand-in JS engine (RhinoQABridge): the functions QABridgeManager calls by name
// (createInstance, destroyInstance, refreshInstance, callJS, registerModules, registerComponents, setTimeoutCallback).
var modules = {};
var components = [];
var instances = {};
var timers = {};
var timerIds = 0;

function registerModules(map) {
    for (var name in map) {
        modules[name] = map[name];
    }
}

function registerComponents(list) {
    components = components.concat(list);
}

// A function, or the functions of an options object (success, fail, complete ...), become a callback id placed after
// the object's other fields; a module answers it through callJS's "callback" task with a Result payload
// {method, arguments, ignoreComplete}.
function toNativeArgs(instance, args) {
    var list = [];
    for (var i = 0; i < args.length; i++) {
        var arg = args[i];
        var handlers = null;
        if (typeof arg === 'function') {
            handlers = {callback: arg};
            arg = undefined;
        } else if (arg && typeof arg === 'object' && !Array.isArray(arg)) {
            var fields = {};
            var hasFields = false;
            for (var key in arg) {
                if (typeof arg[key] === 'function') {
                    handlers = handlers || {};
                    handlers[key] = arg[key];
                } else {
                    fields[key] = arg[key];
                    hasFields = true;
                }
            }
            arg = handlers && !hasFields ? undefined : fields;
        }
        if (arg !== undefined) {
            list.push(arg);
        }
        if (handlers) {
            var id = String(++instance.callbackIds);
            instance.callbacks[id] = handlers;
            list.push(id);
        }
    }
    return JSON.stringify(list);
}

function answer(handlers, payload) {
    if (!payload || typeof payload.method !== 'string') {
        return handlers.callback && handlers.callback(payload);
    }
    var handler = handlers[payload.method] || handlers.callback;
    if (handler) {
        handler.apply(null, payload.arguments || []);
    }
    if (payload.method !== 'complete' && !payload.ignoreComplete && handlers.complete) {
        handlers.complete();
    }
}

function requireModule(instance, name) {
    var methods = modules[name];
    if (!methods) {
        throw new Error('module ' + name + ' is not registered');
    }
    var module = {};
    methods.forEach(function (method) {
        module[method] = function () {
            return callNativeModule(instance.id, name, method, toNativeArgs(instance, arguments), null);
        };
    });
    return module;
}

// A page's tree {type, attr, style, events: {type: handler}, children} becomes the DOM actions createBody and
// createFinish; each node gets a ref and its handlers are kept for fireEvent.
function render(instance, tree) {
    function toDom(node) {
        var ref = node.ref || String(++instance.refs);
        var events = [];
        for (var type in (node.events || {})) {
            instance.events[ref + '/' + type] = node.events[type];
            events.push(type);
        }
        return {
            ref: ref, type: node.type, attr: node.attr || {}, style: node.style || {}, event: events,
            children: (node.children || []).map(toDom)
        };
    }
    // the body is the page's root node, '_root' (its handlers are kept under that ref)
    tree.ref = '_root';
    var body = toDom(tree);
    callNative(instance.id, JSON.stringify([
        {module: 'dom', method: 'createBody', args: [body]},
        {module: 'dom', method: 'createFinish', args: []}
    ]), '-1');
}

function createInstance(id, code, config, data) {
    var instance = {id: id, callbacks: {}, callbackIds: 0, events: {}, refs: 0, data: data, config: config};
    instances[id] = instance;
    var page = new Function('requireModule', 'render', 'setTimeout', 'clearTimeout', 'data', code);
    page.call(instance, function (name) {
        return requireModule(instance, name);
    }, function (tree) {
        render(instance, tree);
    }, function (handler, delay) {
        var timerId = String(++timerIds);
        timers[timerId] = handler;
        setTimeoutNative(id, timerId, String(delay || 0));
        return timerId;
    }, function (timerId) {
        delete timers[timerId];
    }, data);
}

function refreshInstance(id, data) {
    var instance = instances[id];
    if (instance && typeof instance.onRefresh === 'function') {
        instance.onRefresh(data);
    }
}

function destroyInstance(id) {
    delete instances[id];
}

function setTimeoutCallback(timerId) {
    var handler = timers[timerId];
    delete timers[timerId];
    if (handler) {
        handler();
    }
}

function callJS(id, tasks) {
    var instance = instances[id];
    if (!instance) {
        return;
    }
    tasks.forEach(function (task) {
        var args = task.args;
        if (task.method === 'callback') {
            var handlers = instance.callbacks[args[0]];
            if (!args[2]) {
                delete instance.callbacks[args[0]];
            }
            if (handlers) {
                answer(handlers, args[1]);
            }
        } else if (task.method === 'fireEvent' || task.method === 'fireEventSync') {
            var handler = instance.events[args[0] + '/' + args[1]];
            var result = handler ? handler(args[2]) : undefined;
            // an event that carries a _callbackId (the back press, ...) waits for the handler's answer
            if (args[2] && args[2]._callbackId !== undefined) {
                callNativeModule(id, 'internal.jsResult', 'callbackNative',
                    JSON.stringify([args[2]._callbackId, result === undefined ? null : result]), null);
            }
        }
    });
}
