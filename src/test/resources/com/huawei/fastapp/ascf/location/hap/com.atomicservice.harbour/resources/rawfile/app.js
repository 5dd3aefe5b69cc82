App({});

var heard = [];

// each answer in the navigation bar's title and a toast, under those heard before it
function show(title) {
    heard.push(title);
    requireModule('system.navigationbar').setNavigationBarTitle({title: heard.join(' | '), success: function () {}});
    requireModule('system.prompt').showToast({title: heard.join('\n'), success: function () {}});
}

// getLocation's answer (or its failure), as "label success ANSWER"
function locate(options, label) {
    options.success = function (data) {
        show(label + ' success ' + JSON.stringify(data));
    };
    options.fail = function (data) {
        show(label + ' fail ' + JSON.stringify(data));
    };
    requireModule('system.location').getLocation(options);
}

Page('pages/index', {
    onLoad: function () {
        locate({type: 'wgs84', altitude: true}, 'location');
        locate({type: 'mars'}, 'location-badtype');
    }
});
