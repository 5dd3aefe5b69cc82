App({
    onLaunch: function () {
        requireModule('system.storage').setStorage({key: 'lastOpened', data: String(Date.now()), success: function () {}});
    }
});

Page('pages/index', {
    onLoad: function () {
        requireModule('system.device').getSystemInfo({
            success: function (info) {
                requireModule('system.prompt').showToast({title: 'Harbour Tides on ' + info.system, success: function () {}});
            }
        });
    }
});
