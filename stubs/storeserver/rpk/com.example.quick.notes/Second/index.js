// Notes Lite's second page: shows the parameter x that opened it (hap://app/com.example.quick.notes/Second?x=1).
render({type: 'text', attr: {value: 'Second page, x = ' + data.x}});
