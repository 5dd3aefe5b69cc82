// View framework: the page's subscriptions that the native side reaches through JSViewBridge.executeSubscribe,
// and messages from the page to the service over miniappViewNativeBridge.postMessage.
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
})(window);
