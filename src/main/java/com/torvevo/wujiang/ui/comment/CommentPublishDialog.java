/*
 * Comment and reply input dialog. The constructor inflates the layout, injects views and click
 * handlers, then fills the emotion grid from the classic emotion map. Tapping an emotion inserts
 * its "<emo>i</emo>" tag at the cursor, drawn as an image. Send posts the plain text, tags
 * included, through Api.addCommentData and closes the dialog only when the server reports success.
 */
package com.torvevo.wujiang.ui.comment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.Result;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.emotionkeyboardview.model.ImageModel;
import com.torvevo.wujiang.ui.emotionkeyboardview.utils.EmotionUtils;
import com.torvevo.wujiang.utils.ToastUtils;

import org.json.JSONException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 写评论：文字加表情（以 <emo>N</emo> 写入），parentId 不为 null 时是回复
 */
public class CommentPublishDialog extends Dialog {

    @ViewInject(R.id.edit_comment)
    private EditText edit;
    @ViewInject(R.id.grid_emotion)
    private GridView grid;

    /**
     * The Content the comment belongs to; its type, real id, count id and title are sent with
     * every request.
     */
    private Content content;
    private String parentId;
    /**
     * type and guestSpeechId are sent only in the reply request (parentId not null).
     */
    private int type;
    private int guestSpeechId;

    /**
     * One ImageModel per classic emotion; list index i matches the tag "<emo>i</emo>".
     */
    private final List<ImageModel> emotions = new ArrayList<>();

    public CommentPublishDialog(Activity activity, Content content, String parentId, int type, int guestSpeechId) {
        super(activity, R.style.InputDialog);
        this.content = content;
        this.parentId = parentId;
        this.type = type;
        this.guestSpeechId = guestSpeechId;
        View view = getLayoutInflater().inflate(R.layout.dialog_comment_publish, null);
        setContentView(view);
        // Injection must follow setContentView and precede initEmotions, which uses grid.
        x.view().inject(this, view);
        initEmotions();
    }

    private void initEmotions() {
        // Every index from 0 to size-1 must be a key of this map; otherwise map.get returns null
        // and unboxing it throws NullPointerException.
        ArrayMap<String, Integer> map = EmotionUtils.getEmojiMap(EmotionUtils.EMOTION_CLASSIC_TYPE);
        for (int i = 0; i < map.size(); i++) {
            ImageModel model = new ImageModel();
            model.flag = "<emo>" + i + "</emo>";
            model.icon = getContext().getResources().getDrawable(map.get(model.flag));
            emotions.add(model);
        }
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emotions.size();
            }

            @Override
            public ImageModel getItem(int position) {
                return emotions.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when the grid offers one. The ImageView has no layout
                // params, so it takes the drawable's size.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setImageDrawable(getItem(position).icon);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageModel model = emotions.get(position);
                // A new instance from the shared constant state gets its own bounds, so the
                // setBounds below leaves the grid cell's icon unchanged.
                Drawable icon = model.icon.getConstantState().newDrawable();
                // A square the size of one text line keeps the emotion in line with the typed
                // text.
                icon.setBounds(0, 0, edit.getLineHeight(), edit.getLineHeight());
                SpannableString tag = new SpannableString(model.flag);
                // The span covers the whole tag, so the editor shows one image, while toString()
                // at send still yields the tag text.
                tag.setSpan(new ImageSpan(icon), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Inserts at the selection start; any selected text stays in place rather than
                // being replaced.
                edit.getText().insert(edit.getSelectionStart(), tag);
            }
        });
    }

    @Event(R.id.btn_close)
    private void onClickClose(View v) {
        dismiss();
    }

    @Event(R.id.btn_send)
    private void onClickSend(View v) {
        // Trimmed first, so input made only of whitespace is rejected as empty.
        String text = edit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        CallBack<String> callBack = new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A response that fails to parse is only logged: no toast appears and the
                    // dialog stays open.
                    Result r = JsonParser.getResult(result);
                    ToastUtils.showToast(r.isSuccess() ? "评论成功" : r.getMsg());
                    // On a server failure the dialog stays open with the text kept, so the user
                    // can send again.
                    if (r.isSuccess()) {
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("评论失败，请稍后再试");
            }
        };
        try {
            // A top-level comment uses the short overload. A reply also passes parentId, type and
            // guestSpeechId.
            if (parentId == null) {
                Api.addCommentData(content.getType().value(), content.getRealId(), content.getCountID(), text,
                        content.getTitle(), "", "", callBack);
            } else {
                Api.addCommentData(content.getType().value(), content.getRealId(), content.getCountID(), text,
                        content.getTitle(), "", "", "", parentId, type, guestSpeechId, 0, "", "", callBack);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
