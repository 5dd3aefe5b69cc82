// View framework: the page's subscriptions that the native side reaches through JSViewBridge.executeSubscribe,
// messages from the page to the service over miniappViewNativeBridge.postMessage, and the page's document loaded
// (custom_event_DOMContentLoaded, on which the native side sends the page's route to the service).
(function (global) {
    var subscribers = {};

    global.JSViewBridge = {
        subscribe: function (eventName, handler) {
            (subscribers[eventName] = subscribers[eventName] || []).push(handler);
        },
        executeSubscribe: function (eventName, data) {
            var result;
            (subscribers[eventName] || []).forEach(function (handler) {
                result = handler(data);
            });
            return result;
        },
        publish: function (eventName, params, viewIds) {
            global.miniappViewNativeBridge.postMessage(eventName, JSON.stringify(params), String(viewIds));
        }
    };

    global.document.addEventListener('DOMContentLoaded', function () {
        var params = JSON.parse(global.miniappViewNativeBridge.getAscfRuntimeParams());
        global.miniappViewNativeBridge.postMessage('custom_event_DOMContentLoaded', '{}', String(params.webviewId));
    });
})(window);
