// The hosted-app framework for the stand-in JS engine (RhinoQABridge): the functions QABridgeManager calls by name
// (createInstance, destroyInstance, refreshInstance, callJS, registerModules, registerComponents, setTimeoutCallback),
// and the web-app framework's (_initWebappFramework, _startWebapp, _callJS), which FastBridgeManager2 and
// WebBridgeManager call.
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
    return moduleObject(instance, name, methods);
}

// A module's methods call it natively; a method that answers with an instance module's descriptor (create ...)
// gives that module's object. Its fields (__FIELD__name) become properties: setting one writes the native field
// (a function as a callback id), reading one asks it.
function moduleObject(instance, name, methods) {
    var module = {};
    methods.forEach(function (method) {
        if (method.indexOf('__FIELD__') === 0) {
            Object.defineProperty(module, method.substring(9), {
                get: function () {
                    return callNativeModule(instance.id, name, method, '[]', null);
                },
                set: function (value) {
                    callNativeModule(instance.id, name, method, toNativeArgs(instance, [value]), null);
                }
            });
            return;
        }
        module[method] = function () {
            var result = callNativeModule(instance.id, name, method, toNativeArgs(instance, arguments), null);
            return result && result.__DynaModule ? moduleObject(instance, result.moduleName, result.methods) : result;
        };
    });
    return module;
}

// $element(id): the element of the page's tree whose attr.id is id; its component's methods go to
// callNativeComponent with the element's ref.
function element(instance, id) {
    function find(node) {
        if (node.attr.id === id) {
            return node;
        }
        for (var i = 0; i < node.children.length; i++) {
            var found = find(node.children[i]);
            if (found) {
                return found;
            }
        }
        return null;
    }
    var node = instance.body && find(instance.body);
    if (!node) {
        return null;
    }
    var target = {};
    components.forEach(function (component) {
        if (component.type === node.type) {
            (component.methods || []).forEach(function (method) {
                target[method] = function () {
                    callNativeComponent(instance.id, node.ref, method, toNativeArgs(instance, arguments), null);
                };
            });
        }
    });
    return target;
}

// A page's tree {type, attr, style, events: {type: handler}, children} becomes the DOM actions createBody and
// createFinish; each node gets a ref and its handlers are kept for fireEvent. A page that renders again keeps the
// DOM it has: the new tree reaches it as updates (updateAttrs, updateStyle, addEvent, removeEvent, addElement,
// removeElement, then updateFinish) of the nodes already there.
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
    function changes(old, now) {
        var changed = null;
        for (var key in now) {
            if (JSON.stringify(now[key]) !== JSON.stringify(old[key])) {
                changed = changed || {};
                changed[key] = now[key];
            }
        }
        return changed;
    }
    // the node keeps the ref of the node of its type at its place in the DOM; any other node replaces that one
    function update(old, node, actions) {
        var dom = toDom({ref: old.ref, type: node.type, attr: node.attr, style: node.style, events: node.events});
        var attr = changes(old.attr, dom.attr);
        var style = changes(old.style, dom.style);
        if (attr) {
            actions.push({module: 'dom', method: 'updateAttrs', args: [dom.ref, attr]});
        }
        if (style) {
            actions.push({module: 'dom', method: 'updateStyle', args: [dom.ref, style]});
        }
        dom.event.forEach(function (type) {
            if (old.event.indexOf(type) < 0) {
                actions.push({module: 'dom', method: 'addEvent', args: [dom.ref, type]});
            }
        });
        old.event.forEach(function (type) {
            if (dom.event.indexOf(type) < 0) {
                delete instance.events[dom.ref + '/' + type];
                actions.push({module: 'dom', method: 'removeEvent', args: [dom.ref, type]});
            }
        });
        (node.children || []).forEach(function (child, i) {
            var was = old.children[i];
            if (was && was.type === child.type) {
                dom.children.push(update(was, child, actions));
                return;
            }
            if (was) {
                actions.push({module: 'dom', method: 'removeElement', args: [was.ref]});
            }
            var added = toDom(child);
            actions.push({module: 'dom', method: 'addElement', args: [dom.ref, added, i]});
            dom.children.push(added);
        });
        old.children.slice(dom.children.length).forEach(function (was) {
            actions.push({module: 'dom', method: 'removeElement', args: [was.ref]});
        });
        return dom;
    }
    // the body is the page's root node, '_root' (its handlers are kept under that ref)
    tree.ref = '_root';
    var actions = [];
    if (instance.body) {
        instance.body = update(instance.body, tree, actions);
        actions.push({module: 'dom', method: 'updateFinish', args: []});
    } else {
        instance.body = toDom(tree);
        actions.push({module: 'dom', method: 'createBody', args: [instance.body]},
            {module: 'dom', method: 'createFinish', args: []});
    }
    callNative(instance.id, JSON.stringify(actions), '-1');
}

// The app's script (the options' appCode, when the loader creates the app: BaseLoaderActivity.renderPage) runs
// first, under the app's instance id, with the app's global data; then the page's.
function createInstance(id, code, config, data) {
    if (config.appCreate && config.appCode) {
        runInstance(config.appInstanceId, config.appCode, config, config.appGlobalData || {});
    }
    runInstance(id, code, config, data);
}

function runInstance(id, code, config, data) {
    var instance = {id: id, callbacks: {}, callbackIds: 0, events: {}, refs: 0, data: data, config: config};
    instances[id] = instance;
    var page = new Function('requireModule', 'render', 'setTimeout', 'clearTimeout', 'data', '$element', code);
    page.call(instance, function (name) {
        return requireModule(instance, name);
    }, function (tree) {
        render(instance, tree);
    }, function (handler, delay) {
        return startTimer(id, handler, delay);
    }, stopTimer, data, function (id) {
        return element(instance, id);
    });
}

// A script's setTimeout: the loader calls the handler back under the instance's id once the delay is over.
function startTimer(instanceId, handler, delay) {
    var timerId = String(++timerIds);
    timers[timerId] = handler;
    setTimeoutNative(instanceId, timerId, String(delay || 0));
    return timerId;
}

function stopTimer(timerId) {
    delete timers[timerId];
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

// A web app: its app.js runs with App(options) (onLaunch(launchOption) and the app status handlers onShow, onHide,
// onError ...), Page(path, options) (a page's data, onLoad(query), onShow, onHide, onUnload and its view's events),
// requireModule, setTimeout and clearTimeout. The loader creates the web app's instance under the id '1000'
// (createRenderInstance: HostComponent.create), which module calls name and under which callJS answers them.
var WEBAPP_INSTANCE = '1000';
var webapp = null;

function _initWebappFramework(initId) {
    webapp = null;
}

// An event to the loader (WebBridgeManager.callNative -> its service listener): serviceInited opens the entry page.
function sendToLoader(evtName, params, viewId) {
    callNative(WEBAPP_INSTANCE, JSON.stringify({type: 'event', evtName: evtName, params: params, viewId: viewId}),
        '-1');
}

// A call into one page's view (the module "invokeMethod": PageManager.invokeBridgeMethod runs the view's
// JSViewBridge.executeSubscribe('invokeMethod', message) in the page whose view id it names).
function invokeView(viewId, message) {
    callNativeModule(WEBAPP_INSTANCE, 'invokeMethod', message.method, JSON.stringify([message, {viewId: viewId}]),
        JSON.stringify({isSync: false}));
}

function _startWebapp(appId, code, params) {
    var app = {id: WEBAPP_INSTANCE, appId: appId, callbacks: {}, callbackIds: 0, events: {}, definition: {},
        pages: {}, views: {}, current: null};
    // module answers come to callJS under the app's instance id
    instances[WEBAPP_INSTANCE] = app;
    webapp = app;
    var script = new Function('App', 'Page', 'requireModule', 'setTimeout', 'clearTimeout', code);
    script(function (options) {
        app.definition = options;
    }, function (path, options) {
        app.pages[path] = options;
    }, function (name) {
        return requireModule(app, name);
    }, function (handler, delay) {
        return startTimer(WEBAPP_INSTANCE, handler, delay);
    }, stopTimer);
    if (typeof app.definition.onLaunch === 'function') {
        app.definition.onLaunch(params.launchOption);
    }
    sendToLoader('serviceInited', {}, '');
}

// A page of the app, shown in the view viewId: its options' handlers, its own copy of their data, and setData,
// which hands the changed data to the page's view.
function createPage(viewId, path, options) {
    var page = {route: path, viewId: viewId, data: {}};
    for (var key in options) {
        if (key !== 'data') {
            page[key] = options[key];
        }
    }
    for (var name in (options.data || {})) {
        page.data[name] = options.data[name];
    }
    page.setData = function (data) {
        for (var name in data) {
            page.data[name] = data[name];
        }
        invokeView(viewId, {method: 'setData', data: data});
    };
    return page;
}

function showPage(app, page) {
    if (app.current && app.current !== page && typeof app.current.onHide === 'function') {
        app.current.onHide();
    }
    app.current = page;
    if (typeof page.onShow === 'function') {
        page.onShow();
    }
}

// PageRouterEvent {eventType, path, params}: a view that loaded a page (launchMain, navigateTo, redirectTo, reLaunch,
// switchTab) gets the page's onLoad once; the page shown (again, after navigateBack) its onShow; the page that the
// user leaves backwards (beforeNavigateBack) its onUnload.
function routePage(app, viewId, event) {
    var page = app.views[viewId];
    if (event.eventType === 'beforeNavigateBack') {
        if (page) {
            delete app.views[viewId];
            if (app.current === page) {
                app.current = null;
            }
            if (typeof page.onUnload === 'function') {
                page.onUnload();
            }
        }
        return;
    }
    if (!page) {
        var options = app.pages[event.path];
        if (!options) {
            return;
        }
        page = createPage(viewId, event.path, options);
        app.views[viewId] = page;
        if (typeof page.onLoad === 'function') {
            page.onLoad(event.params || {});
        }
    }
    showPage(app, page);
}

function parseData(text) {
    try {
        return JSON.parse(text);
    } catch (e) {
        return text;
    }
}

// The loader's events for the app (WebBridgeManager.executeSubscribe): tasks [{method: 'executeSubscribe',
// args: [key, data]}] under the view id of the page they concern (or the app's instance id, or ''): the app's
// status (AppStatusEvent: its handler named by eventType), a page's route (PageRouterEvent), a page's status
// (PageStatusEvent: pullDownRefresh runs onPullDownRefresh), and any other event of a page's view runs the page's
// handler of that name.
function _callJS(id, tasks) {
    var app = webapp;
    if (!app) {
        return;
    }
    tasks.forEach(function (task) {
        if (task.method !== 'executeSubscribe') {
            return;
        }
        var key = task.args[0];
        var data = parseData(task.args[1]);
        var page = app.views[id];
        var handler;
        if (key === 'AppStatusEvent') {
            handler = app.definition[data.eventType];
            if (typeof handler === 'function') {
                handler.call(app.definition, data);
            }
        } else if (key === 'PageRouterEvent') {
            routePage(app, id, data);
        } else if (page) {
            handler = key === 'PageStatusEvent'
                ? page['on' + data.eventType.charAt(0).toUpperCase() + data.eventType.substring(1)] : page[key];
            if (typeof handler === 'function') {
                handler.call(page, data);
            }
        }
    });
}
