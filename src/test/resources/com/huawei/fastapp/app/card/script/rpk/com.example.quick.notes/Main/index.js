// A page that uses the module APIs as quick apps write them: instance modules (create ...), module fields, a
// component's method through $element, and a page that renders again. Play plays a file that the app lacks.
var prompt = requireModule('system.prompt');

function toast(message) {
    prompt.showToast({message: message});
}

var ws = requireModule('system.websocketfactory').create({url: 'ws://127.0.0.1:9/tide'});
ws.onerror = function (e) {
    toast('ws onerror');
};
ws.onclose = function (e) {
    toast('ws onclose');
};
var rv = requireModule('service.ad').createRewardedVideoAd({adUnitId: 'slot-7'});
rv.onError(function (e) {
    toast('rewarded onError ' + e.errCode);
});
rv.load();
var audio = requireModule('system.audio');
audio.onerror = function () {
    toast('audio onerror');
};
audio.onplay = function () {
    toast('audio onplay');
};

var taps = 0;

function show() {
    var rows = [];
    for (var i = 0; i < 40; i++) {
        rows.push({type: 'list-item', attr: {type: 'row'}, children: [{type: 'text', attr: {value: 'Row ' + i}}]});
    }
    render({type: 'div', style: {flexDirection: 'column'}, children: [
        {type: 'text', attr: {value: 'Taps: ' + taps}},
        {type: 'text', attr: {value: 'Add one'}, events: {click: function () {
            taps++;
            show();
        }}},
        {type: 'text', attr: {value: 'To row 30'}, events: {click: function () {
            $element('rows').scrollTo({index: 30});
        }}},
        {type: 'text', attr: {value: 'Play'}, events: {click: function () {
            audio.src = 'internal://files/none.mp3';
            toast('audio.src ' + audio.src);
            audio.play();
        }}},
        {type: 'list', attr: {id: 'rows'}, style: {height: '400px'}, children: rows}
    ]});
}

show();
