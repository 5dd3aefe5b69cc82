App({});

var navigate = requireModule('system.navigate');
var heard = [];
var loads = {};

// each note joined to those before it in one toast (a toast closes the one before)
function note(text) {
    heard.push(text);
    requireModule('system.prompt').showToast({title: heard.join(' | '), success: function () {}});
}

// notes the page's onLoad with its count and query; true the first time
function loaded(name, query) {
    loads[name] = (loads[name] || 0) + 1;
    note(name + ' load ' + loads[name] + ' ' + JSON.stringify(query));
    return loads[name] === 1;
}

function answer(label) {
    return function (data) {
        note(label + ' ' + JSON.stringify(data));
    };
}

// navigateTo second, which redirects to third, which goes back to index, which then relaunches second
Page('pages/index', {
    onLoad: function (query) {
        if (loaded('index', query)) {
            navigate.navigateTo({url: '/pages/second?berth=9', success: answer('navigate ok')});
        }
    }
});

Page('pages/second', {
    onLoad: function (query) {
        if (loaded('second', query)) {
            navigate.redirectTo({url: '/pages/third?gate=4', success: answer('redirect ok')});
        }
    }
});

Page('pages/third', {
    onLoad: function (query) {
        if (loaded('third', query)) {
            navigate.navigateBack({delta: 1, success: function (data) {
                answer('back ok')(data);
                navigate.reLaunch({url: '/pages/second?berth=2', success: answer('relaunch ok')});
            }});
        }
    }
});
