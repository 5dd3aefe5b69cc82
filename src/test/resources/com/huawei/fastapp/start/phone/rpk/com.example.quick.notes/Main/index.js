// The start's device: the page asks the telecom info as it loads; its texts scan, pay and ask the wifi, each answer
// in a toast.
var prompt = requireModule('system.prompt');

function text(value) {
    return typeof value === 'string' ? value : JSON.stringify(value);
}

function toast(label) {
    return {
        success: function (data) {
            prompt.showToast({message: label + ': ' + text(data)});
        },
        fail: function (data, code) {
            prompt.showToast({message: label + ': fail ' + code + ' ' + text(data)});
        },
        cancel: function () {
            prompt.showToast({message: label + ': cancel'});
        }
    };
}

function button(label, click) {
    return {type: 'text', attr: {value: label}, style: {color: '#0a59f7'}, events: {click: click}};
}

requireModule('system.telecom').getTelecomInfo(toast('telecom.getTelecomInfo'));
render({type: 'div', style: {flexDirection: 'column'}, children: [
    button('Scan', function () {
        requireModule('system.barcode').scan(toast('barcode.scan'));
    }),
    button('Pay', function () {
        requireModule('service.petalpay').startQuickAppPay('{"merchantId":"m77","amount":"4.20"}', function (ret) {
            prompt.showToast({message: 'petalpay: ' + text(ret)});
        });
    }),
    button('Wifi', function () {
        requireModule('system.wifi').getConnectedWifi(toast('wifi.getConnectedWifi'));
    })
]});
