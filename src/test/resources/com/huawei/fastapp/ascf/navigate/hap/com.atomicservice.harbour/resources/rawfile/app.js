App({});

Page('pages/index', {
    onLoad: function () {
        requireModule('system.navigate').navigateTo({url: '/pages/second?berth=9', success: function () {}});
    }
});

var secondLoads = 0;

Page('pages/second', {
    onLoad: function () {
        secondLoads++;
        requireModule('system.navigationbar').setNavigationBarTitle({title: 'Berths loaded ' + secondLoads + ' time(s)',
            success: function () {}});
    }
});
