// Notes Lite: keeps a note with the device's modules. Each module's answer is a line of the page; the calls that
// ask the user first (clipboard, location), the reminder, the network type and the account's authorisation answer in
// a toast when their line is tapped; its button answers a press in a toast.
var prompt = requireModule('system.prompt');
var lines = [];

function text(value) {
    return typeof value === 'string' ? value : JSON.stringify(value);
}

// module.method(options), whose answer goes to done (a failure as "fail CODE DATA"; "no answer" after 5 s)
function ask(module, method, options, done) {
    var answered = false;
    function reply(value) {
        if (!answered) {
            answered = true;
            done(value);
        }
    }
    options = options || {};
    options.success = function (data) {
        reply(data === undefined ? 'ok' : data);
    };
    options.fail = function (data, code) {
        reply('fail ' + code + ' ' + text(data));
    };
    requireModule(module)[method](options);
    setTimeout(function () {
        reply('no answer');
    }, 5000);
}

// [label, module, method, options, the answer's part that the line shows]: asked one after another
var calls = [
    ['storage.set', 'system.storage', 'set', {key: 'note', value: 'buy milk'}],
    ['storage.get', 'system.storage', 'get', {key: 'note', default: 'none'}],
    ['storage.clear', 'system.storage', 'clear'],
    ['file.writeText', 'system.file', 'writeText', {uri: 'internal://files/note.txt', text: 'buy milk'}],
    ['file.readText', 'system.file', 'readText', {uri: 'internal://files/note.txt'}],
    ['file.list', 'system.file', 'list', {uri: 'internal://files/'}],
    ['device.getInfo', 'system.device', 'getInfo', null, function (device) {
        return device.brand + ' ' + device.model + ', Android ' + device.osVersionName;
    }],
    ['battery.getStatus', 'system.battery', 'getStatus'],
    ['brightness.getValue', 'system.brightness', 'getValue'],
    ['volume.getMediaValue', 'system.volume', 'getMediaValue'],
    ['image.getImageInfo', 'system.image', 'getImageInfo', {uri: '/icon.png'}],
    ['shortcut.hasInstalled', 'system.shortcut', 'hasInstalled'],
    ['ability.startAbility', 'system.ability', 'startAbility', {bundleName: 'com.example.maps', abilityName: 'Route'}],
    ['cipher.aes', 'system.cipher', 'aes', {action: 'encrypt', text: 'buy milk', key: 'MDEyMzQ1Njc4OWFiY2RlZg=='}]
];

function tapped(label, module, method, options) {
    return function () {
        ask(module, method, options, function (answer) {
            prompt.showToast({message: label + ': ' + text(answer)});
        });
    };
}

function button(label, click) {
    return {type: 'text', attr: {value: label}, style: {color: '#0a59f7'}, events: {click: click}};
}

function show() {
    var rows = [
        button('Copy note', function () {
            ask('system.clipboard', 'set', {text: 'buy milk'}, function () {
                tapped('clipboard.get', 'system.clipboard', 'get')();
            });
        }),
        button('Where am I', tapped('geolocation.getLocation', 'system.geolocation', 'getLocation')),
        button('Remind me', tapped('notification.show', 'system.notification', 'show',
            {contentTitle: 'Notes Lite', contentText: 'buy milk'})),
        button('Network', tapped('network.getType', 'system.network', 'getType')),
        button('Authorize', tapped('account.authorize', 'service.account', 'authorize',
            {appid: 'C10002', type: 'token', scope: 'scope.baseProfile'})),
        {type: 'input', attr: {type: 'button', value: 'Press me'}, events: {click: function () {
            prompt.showToast({message: 'Press me: pressed'});
        }}}
    ];
    lines.forEach(function (line) {
        rows.push({type: 'text', attr: {value: line}});
    });
    render({type: 'div', style: {flexDirection: 'column'}, children: rows});
    prompt.showToast({message: 'Notes Lite: ' + lines.length + ' answers'});
}

function next(i) {
    if (i === calls.length) {
        show();
        return;
    }
    var call = calls[i];
    ask(call[1], call[2], call[3], function (answer) {
        if (call[4]) {
            answer = call[4](answer);
        }
        lines.push(call[0] + ': ' + text(answer));
        next(i + 1);
    });
}

var app = requireModule('system.app').getInfo();
lines.push('app.getInfo: ' + app.name + ' ' + app.packageName + ' ' + app.versionName);
lines.push('account.getProvider: ' + text(requireModule('service.account').getProvider()));
requireModule('system.vibrator').vibrate({mode: 'short'});
lines.push('vibrator.vibrate: asked (it answers nothing)');
next(0);
