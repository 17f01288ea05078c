// News detail template logic, shared by 001.html and 002.html. The page gets its content
// through java.getBody() (the content JSON) when the app calls setBody("", themeColor).
var C = {}, color = '#DF3435';
function $(id) { return document.getElementById(id); }
function esc(s) {
    return String(s == null ? '' : s).replace(/[&<>"']/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; });
}
function json(s) { return typeof s == 'string' ? JSON.parse(s) : s; }
// a tappable span; clicks are handled in one place (document.onclick)
function act(a, id, text, extra) {
    return '<span class="act" data-a="' + a + '" data-id="' + esc(id) + '"' + (extra || '') + '>' + text + '</span>';
}
function comment(c) {
    var h = '<div class="cm"><div class="info">' + esc(c.nickName || c.nickname) + ' ' + esc(c.createTime) + '</div><div>'
        + esc(c.content || c.comment) + '</div><div class="ops">' + act('topc', c.id, '赞 <b id="ct' + esc(c.id) + '">' + (c.topCount || 0) + '</b>')
        + act('reply', c.id, '回复');
    var im = c.images || [], k;
    for (k = 0; k < im.length; k++) h += act('cimg', k, '<img class="ci" src="' + esc(im[k]) + '">', ' data-imgs="' + esc('[' + im.join(',') + ']') + '"');
    if (c.commentIds) h += act('more', c.id, '查看回复', ' data-ids="' + esc(c.commentIds) + '"');
    return h + '</div><div id="r' + esc(c.id) + '" class="rp"></div></div>';
}
function setBody(body, themeColor) {
    if (themeColor) color = themeColor;
    $('theme').innerHTML = '.t{color:' + color + '} .b{background:' + color + ';color:#fff}';
    C = json(java.getBody());
    $('title').innerHTML = esc(C.title);
    $('info').innerHTML = esc(C.source) + ' ' + esc(C.publishTime);
    var b = $('body'), h = '', i, list = C.imgUrls || [];
    // the content's pictures and videos come before its text
    for (i = 0; i < list.length; i++) h += '<img src="' + esc(list[i]) + '">';
    list = C.segments || [];
    for (i = 0; i < list.length; i++) h += '<p>' + act('video', list[i].url, '▶ ' + esc(list[i].name || '播放视频')) + '</p>';
    b.innerHTML = h + (C.txt || C.body || C.summary || '');
    var imgs = b.getElementsByTagName('img'), urls = [];
    for (i = 0; i < imgs.length; i++) { urls.push(imgs[i].src); imgs[i].setAttribute('data-a', 'img'); imgs[i].setAttribute('data-id', i); }
    C.urls = urls;
    h = C.ad ? act('ad', '', esc(C.ad.title || '广告')) : '';
    list = C.ads || [];
    for (i = 0; i < list.length; i++) h += act('ads', list[i].id, esc(list[i].title));
    $('ad').innerHTML = h;
    var v = C.vote;
    if (v) {
        h = '<div>' + esc(v.title) + '</div>';
        for (i = 0; i < v.items.length; i++) h += '<label><input type="' + (v.multiple ? 'checkbox' : 'radio') + '" name="v" value="'
            + esc(v.items[i].id) + '">' + esc(v.items[i].name) + '</label> ';
        $('vote').innerHTML = h + act('vote', v.id, '投票', ' data-r="' + esc(v.drawRaffleId || '') + '"');
    }
    setTop(C.topCount || 0);
    h = '';
    list = C.relatedContents || [];
    for (i = 0; i < list.length; i++) h += '<div class="rel">' + act('rel', list[i].id, esc(list[i].title)) + '</div>';
    list = C.links || [];
    for (i = 0; i < list.length; i++) h += '<div class="rel">' + act('link', list[i].id, esc(list[i].title),
        ' data-o="' + esc(list[i].originalId) + '" data-t="' + esc(list[i].contentType) + '"') + '</div>';
    $('related').innerHTML = h ? '<h3 class="t">相关内容</h3>' + h : '';
    h = '';
    list = C.comments || [];
    for (i = 0; i < list.length; i++) h += comment(list[i]);
    $('comments').innerHTML = '<h3 class="t">评论（' + (C.commentCount || list.length) + '）</h3>'
        + (h || '<div class="info">暂无评论</div>') + '<p>' + act('allc', '', '查看更多评论') + '</p>';
}
function setWeMedia(name, url, subscribed) {
    $('media').innerHTML = (url ? '<img class="avatar" src="' + esc(url) + '">' : '') + act('media', '', esc(name))
        + ' <span class="act sub b" data-a="sub">' + (subscribed == '1' ? '已订阅' : '订阅') + '</span>';
}
function setTop(count) { $('top').innerHTML = '赞 ' + count; }
function setCommentTop(id, count) { var e = $('ct' + id); if (e) e.innerHTML = count; }
function setMoreCommentReply(id, s) {
    var o = json(s), list = (o.data || o).list || [], h = '';
    for (var i = 0; i < list.length; i++) h += comment(list[i]);
    $('r' + id).innerHTML = h;
}
function setVoteResult(s) {
    var o = json(s), h = esc(o.message || ''), l = o.items || [];
    for (var i = 0; i < l.length; i++) h += '<div>' + esc(l[i].name) + '：' + (l[i].count || 0) + '</div>';
    $('vote').innerHTML = h;
}
function stopMedia() {
    var m = document.querySelectorAll('video,audio');
    for (var i = 0; i < m.length; i++) m[i].pause();
}
document.onclick = function (e) {
    var t = e.target;
    while (t && t.getAttribute && !t.getAttribute('data-a')) t = t.parentNode;
    if (!t || !t.getAttribute) return;
    var a = t.getAttribute('data-a'), id = t.getAttribute('data-id');
    if (a == 'img') java.onClickImage(JSON.stringify(C.urls), C.urls[id], String(id));
    else if (a == 'top') java.onClickTop();
    else if (a == 'topc') java.onClickTopComment(id);
    else if (a == 'reply') java.onClickReplyComment(id);
    else if (a == 'more') java.onClickMoreCommentReply(id, t.getAttribute('data-ids'));
    else if (a == 'allc') java.onClickMoreComment();
    else if (a == 'rel') java.onClickRelatedContent(id);
    else if (a == 'ad') java.onClickAd();
    else if (a == 'ads') java.onClickAd(id);
    else if (a == 'video') java.onClickVideo(id);
    else if (a == 'link') java.onClickContentLink(id, t.getAttribute('data-o'), t.getAttribute('data-t'));
    else if (a == 'cimg') java.onClickCommentImage(t.getAttribute('data-imgs'), t.firstChild.src, id);
    else if (a == 'vote') {
        var ids = [], ins = document.getElementsByName('v');
        for (var i = 0; i < ins.length; i++) if (ins[i].checked) ids.push(ins[i].value);
        if (ids.length) java.submitVote(id, ids.join(','), t.getAttribute('data-r'));
    }
    else if (a == 'media') java.onClickWeMediaDetail();
    else if (a == 'sub') java.subscribeWeMedia();
    // the bridge's two WeChat methods are swapped: onClickShareToMoments shares to friends
    else if (a == 'wx') java.onClickShareToMoments();
    else if (a == 'pyq') java.onClickShareToWeiXin();
    else if (a == 'qq') java.onClickShareToQQ();
    else if (a == 'wb') java.onClickShareToSina();
    else if (a == 'share') java.onClickShareToMore();
};
