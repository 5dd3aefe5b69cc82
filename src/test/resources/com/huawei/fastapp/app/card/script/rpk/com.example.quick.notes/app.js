// The app's script: runs once, when the loader creates the app, before its first page.
requireModule('system.prompt').showToast({message: 'app.js: created'});
