Page('pages/index', {
    onLoad: function (query) {
        requireModule('system.navigate').navigateTo({url: '/pages/tides?day=3', success: function () {}});
    }
});

Page('pages/tides', {
    onLoad: function (query) {
        requireModule('system.promptplus').showToast({message: 'Tides for day ' + query.day, icon: 'none'});
    }
});
