// A hosted app of the start's device test, in place of the store's Notes Lite: each of its lines asks the device for
// one thing when tapped and shows the answer in a toast.
var prompt = requireModule('system.prompt');

function text(value) {
    return typeof value === 'string' ? value : JSON.stringify(value);
}

function toast(label, value) {
    prompt.showToast({message: label + ': ' + text(value)});
}

// options with success and fail handlers whose answer goes to done (a failure as "fail CODE DATA")
function handlers(options, done) {
    options.success = function (data) {
        done(data === undefined ? 'ok' : data);
    };
    options.fail = function (data, code) {
        done('fail ' + code + ' ' + text(data));
    };
    return options;
}

function once(label) {
    var heard = false;
    return function (data) {
        if (!heard) {
            heard = true;
            toast(label, data);
        }
    };
}

var tts = requireModule('service.texttoaudio');
var request = requireModule('system.request');
var rows = [
    ['Speak', function () {
        tts.isLanguageAvailable(handlers({lang: 'en_US'}, function (available) {
            tts.speak(handlers({content: 'High tide at six', lang: 'en_US'}, function (spoken) {
                toast('texttoaudio', text(available) + ' ' + text(spoken));
            }));
        }));
    }],
    ['Where am I', function () {
        requireModule('system.geolocation').getLocation(handlers({}, function (fix) {
            toast('geolocation.getLocation', fix);
        }));
    }],
    ['Brightness', function () {
        requireModule('system.brightness').getValue(handlers({}, function (value) {
            toast('brightness.getValue', value);
        }));
    }],
    ['Compass', function () {
        requireModule('system.sensor').subscribeCompass({callback: once('sensor.subscribeCompass')});
    }],
    ['Download', function () {
        request.download(handlers({url: 'http://127.0.0.1:8765/tide.json', filename: 'tide.json'}, function (task) {
            request.onDownloadComplete(handlers({token: task.token}, function (file) {
                toast('request.onDownloadComplete', file);
            }));
        }));
    }]
];
render({type: 'div', style: {flexDirection: 'column'}, children: rows.map(function (row) {
    return {type: 'text', attr: {value: row[0]}, style: {color: '#0a59f7'}, events: {click: row[1]}};
})});
