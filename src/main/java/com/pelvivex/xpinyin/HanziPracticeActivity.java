/*
 * Runs a one-question quiz: four distinct characters are drawn from the hanzi and hanzipinyin
 * arrays, one is picked as the answer, and its pinyin is shown and played aloud. Picking an option
 * puts an error icon on the picked button and a right icon on the answer, then disables all four.
 * On a wrong pick it also increments the answer's count in the "HANZI_MANY_ERROR_TIMES" store that
 * HanziErrorManyTimeActivity lists. The single mediaPlayer field is shared by readOut, the title
 * bar, the new-question button and onDestroy, each of which releases it before moving on.
 */
package com.pelvivex.xpinyin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.entity.StringMapEntity;
import com.pelvivex.xpinyin.utils.CacheUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HanziPracticeActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the player of the latest sound; readOut replaces it on each play.
     */
    public MediaPlayer mediaPlayer;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private RadioGroup rg;
    private Button new_proctice;
    private TextView read_pinyin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hanzi_practice_activity);

        TitleBar head_bar = findViewById(R.id.head_bar);
        head_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                if(mediaPlayer != null) mediaPlayer.release();
                HanziPracticeActivity.this.finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // Releases the player before opening the error list so the current sound stops.
                if(mediaPlayer != null) mediaPlayer.release();
                Intent intent = new Intent(HanziPracticeActivity.this, HanziErrorManyTimeActivity.class);
                startActivity(intent);
            }
        });

        String[] hanzi = getResources().getStringArray(R.array.hanzi);
        String[] pinyinStrings = getResources().getStringArray(R.array.hanzipinyin);
        String[] hanzipinyinReadOut = getResources().getStringArray(R.array.hanzipinyinReadOut);
        //获取随机字的集合
        List<StringMapEntity> randomStrins =getRandomStrins(hanzi, pinyinStrings);
        final List<RadioButton> btList = new ArrayList<>();
        rb1 = findViewById(R.id.rb1);
        String hanzi1 = randomStrins.get(0).getKey();
        rb1.setText("A:  "+hanzi1);
        rb2 = findViewById(R.id.rb2);
        String hanzi2 = randomStrins.get(1).getKey();
        rb2.setText("B:  "+hanzi2);
        rb3 = findViewById(R.id.rb3);
        String hanzi3 = randomStrins.get(2).getKey();
        rb3.setText("C:  "+hanzi3);
        rb4 = findViewById(R.id.rb4);
        String hanzi4 = randomStrins.get(3).getKey();
        rb4.setText("D:  "+hanzi4);
        rg = findViewById(R.id.rg);
        rg.clearCheck();
        btList.add(rb1);
        btList.add(rb2);
        btList.add(rb3);
        btList.add(rb4);
        // The answer index runs from 0 to 3 and selects the button, the character and the pinyin
        // from the same position, so all three match.
        int currentIndex = new Random().nextInt(btList.size());
        final RadioButton yesBt = btList.get(currentIndex);
        final String yesString = randomStrins.get(currentIndex).getKey();
        final String yesPinyin = randomStrins.get(currentIndex).getValue();
        read_pinyin = findViewById(R.id.read_pinyin);
        // The prompt is the answer's pinyin; the user must find the matching character.
        read_pinyin.setText(randomStrins.get(currentIndex).getValue());
        mediaPlayer = new MediaPlayer();
        read_pinyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readOut(pinyinStrings,hanzipinyinReadOut,yesPinyin);
            }
        });
        new_proctice = findViewById(R.id.new_proctice);
        new_proctice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mediaPlayer != null) mediaPlayer.release();
                // Starts a new question by rerunning onCreate, which resets the layout, draws four
                // new characters and plays the new sound.
                onCreate(null);
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Button bt = findViewById(checkedId);
                // The error icon goes on the checked button first and the right icon goes on the
                // answer afterwards, so when the answer itself is picked, the right icon
                // overwrites the error icon.
                Drawable drawable= getResources().getDrawable(R.drawable.error);
                drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp_30), (int)getResources().getDimension(R.dimen.dp_30));
                bt.setCompoundDrawables(null, null, drawable, null);
                // 只有选错时才累计错误次数
                if (bt != yesBt) {
                    String value = CacheUtils.getSettingNote(HanziPracticeActivity.this, "HANZI_MANY_ERROR_TIMES", yesString);
                    int i=0;
                    // A missing count starts at zero; for example, a stored "2" becomes 3, and a
                    // first miss stores 1.
                    if(value ==null){
                        i =0;
                    }else{
                        i =  Integer.valueOf(value);
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put(yesString, ++i);
                    CacheUtils.saveSettingNote(HanziPracticeActivity.this, "HANZI_MANY_ERROR_TIMES", map);
                }
                Drawable drawable1= getResources().getDrawable(R.drawable.right);
                drawable1.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp_30), (int)getResources().getDimension(R.dimen.dp_30));
                yesBt.setCompoundDrawables(null, null, drawable1, null);
                // Disabling every option stops further changes, so each question records at most
                // one wrong answer.
                for(RadioButton bt4:btList){
                    bt4.setEnabled(false);
                }

            }
        });
        //读出正确的答案
        readOut(pinyinStrings, hanzipinyinReadOut, yesPinyin);
    }

    /**
     * Plays the sound for a pinyin: it finds the pinyin's index in pinyinStrings, takes the audio
     * name at the same index in hanzipinyinReadOut, and resolves the raw resource "hanzi_" plus
     * that name by reflection.
     */
    private void readOut(String[] pinyinStrings, String[] hanzipinyinReadOut, String yesPinyin) {
        try {
            // The previous player is released before a new one is created, so only one sound plays
            // at a time.
            if(mediaPlayer != null) mediaPlayer.release();
            int i =0;
            // The loop keeps the last matching index; with no match, i stays 0 and the first audio
            // name is used.
            for(int j =0;j<pinyinStrings.length;j++){
                if(yesPinyin.equals(pinyinStrings[j])){
                    i = j;
                }
            }
            String readOutStr = hanzipinyinReadOut[i];
            Field field = R.raw.class.getField("hanzi_" + readOutStr);
            String value = field.get(null).toString();
            int soundID = Integer.parseInt(value);
            mediaPlayer = MediaPlayer.create(HanziPracticeActivity.this.getBaseContext(), soundID);
            mediaPlayer.start();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            System.out.println(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Picks four entries at random without repeating a position; this needs at least four
     * characters and a pinyin array at least as long as the hanzi array.
     */
    private List<StringMapEntity> getRandomStrins(String[] hanzi, String[] pinyinStrings) {
        List<String> hanziList = new ArrayList<>();
        List<String> pinyinList = new ArrayList<>();
        Random random = new Random();
        for(String key :hanzi){
            hanziList.add(key);
        }
        for(String pinyin :pinyinStrings){
            pinyinList.add(pinyin);
        }
        List<StringMapEntity> entityList = new ArrayList<>();
        for(int i =0;i<4;i++){
            StringMapEntity entity = new StringMapEntity();
            int index = random.nextInt(hanziList.size());
            String hanzi1 = hanziList.get(index);
            String pinyin = pinyinList.get(index);
            entity.setKey(hanzi1);
            entity.setValue(pinyin);
            entityList.add(entity);
            // Removing the same index from both lists keeps them aligned and makes the next draw
            // pick a different character.
            pinyinList.remove(index);
            hanziList.remove(index);
        }
        return entityList;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        if(mediaPlayer != null) mediaPlayer.release();
        super.onDestroy();
    }
}
