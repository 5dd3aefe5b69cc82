// Each page's onLoad counts its calls; all that the app sees goes into one toast.
var seen = [];
var loads = {};

function log(text) {
    seen.push(text);
    requireModule('system.promptplus').showToast({message: seen.join(' | '), icon: 'none'});
}

// The first onLoad of a page logs and makes the page's one router call, whose answer is logged too.
function route(page, text, method, args) {
    loads[page] = (loads[page] || 0) + 1;
    log(page + ' load ' + loads[page] + text);
    if (loads[page] === 1) {
        args.success = function () { log(method + ' ok'); };
        args.fail = function () { log(method + ' fail'); };
        requireModule('system.navigate')[method](args);
    }
}

Page('pages/index', {
    onLoad: function (query) {
        route('index', '', 'navigateTo', {url: '/pages/tides?day=5'});
    },
    onShow: function () {
        if (loads.berths) {
            log('index show');
        }
    }
});

Page('pages/tides', {
    onLoad: function (query) {
        route('tides', ' day ' + query.day, 'redirectTo', {url: '/pages/berths?gate=4'});
    }
});

Page('pages/berths', {
    onLoad: function (query) {
        route('berths', ' gate ' + query.gate, 'navigateBack', {delta: 1});
    },
    onUnload: function () {
        log('berths unload');
    }
});
