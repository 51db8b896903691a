// 页面调原生：bridge.callRouterNativeFunc2017(json, 回调名)，原生用 javascript:callback('...') 回答
function call(method, data) {
	bridge.callRouterNativeFunc2017(JSON.stringify({ method: method, data: JSON.stringify(data || {}) }), 'callback');
}
function callback(text) {
	document.getElementById('answer').textContent = text;
}
