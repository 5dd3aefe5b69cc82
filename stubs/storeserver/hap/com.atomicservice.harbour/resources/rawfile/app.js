App({
    onLaunch: function () {
        requireModule('system.storage').setStorage({key: 'lastOpened', data: String(Date.now()), success: function () {}});
    }
});

var heard = [];

// a toast of each answer, under those heard before it (a toast closes the one before)
function toast(title) {
    heard.push(title);
    requireModule('system.prompt').showToast({title: heard.join('\n'), success: function () {}});
}

// module.method's answer (or its failure) in a toast, as "label: ANSWER"
function ask(module, method, label) {
    requireModule(module)[method]({
        success: function (data) {
            toast(label + ': ' + JSON.stringify(data));
        },
        fail: function (data) {
            toast(label + ' fail: ' + JSON.stringify(data));
        }
    });
}

Page('pages/index', {
    onLoad: function () {
        requireModule('system.device').getSystemInfo({
            success: function (info) {
                toast('Harbour Tides on ' + info.system);
            }
        });
        ask('service.account', 'login', 'login');
        ask('service.iap', 'queryIapEnvStatus', 'queryIapEnvStatus');
    }
});
