/*
 * Runs the game's settings screen: it loads the preference hierarchy from XML, validates edits,
 * keeps linked options consistent, and shows saved-game logs and win statistics in dialogs. Below
 * Honeycomb the activity hosts the preferences itself; from Honeycomb on, the nested
 * MyPreferenceFragment hosts them and calls back into the activity, and getPreference hides which
 * one is active. Edits pass through PreferenceChangeListener, which validates text or rewrites
 * linked options before the value is stored; each stored change then triggers setSummary to redraw
 * summaries and enabled states. The result intent from setIntent carries replay and restart
 * requests back when the activity finishes.
 */
package com.game.good.bezique;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/** ゲームの設定画面*/
public class Preferences extends PreferenceActivity implements OnSharedPreferenceChangeListener
{
    /**
     * Game log store; it supplies the header list for the log dialog, the full record for one
     * file, and the latest header used as the log summary.
     */
    GameLog log;
    /**
     * Statistics store; setSummary reloads it before reading totals, and the two statistics
     * dialogs query it by game type ID.
     */
    GameStats stats;
    /**
     * Display lines for the log list dialog, built lazily by loadLogHeaderList in reverse of the
     * store's order; null means not built yet.
     */
    String [] logItems;
    /**
     * File names parallel to logItems: the file at an index belongs to the line at the same index,
     * which the list click handler relies on.
     */
    String [] logValues;
    /**
     * Result intent; setIntent hands this same object to setResult, so extras put on it later by
     * the language and replay handlers are part of the result when finish() runs.
     */
    Intent intent;
    /**
     * File of the log record currently shown; the replay button's handler reads it from here when
     * clicked.
     */
    String logFileName;
    
    /** アクティビティ作成時に呼び出されます。*/
    public void onCreate(Bundle savedInstanceState){
        // Language is applied before any preference XML is loaded below, so titles and entries
        // come from resources in the chosen locale.
        super.onCreate(savedInstanceState);
        
        // 言語を設定します
        setLanguage();

        // 各クラスの設定
        log = new GameLog(this);
        // Both helpers take the activity as context and exist before setIntent runs, which may
        // read the log at once to answer a replay request.
        stats = new GameStats(this);

        // 初期化
        logItems = null;
        // The log arrays start null so the first opening of the log dialog builds them.
        logValues = null;
        logFileName = null;

        // preferences.xmlから設定項目を読み込みます。
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            // Old path: the preferences belong to the activity, so listeners and summaries can be
            // set up right after loading.
            addPreferencesFromResource(R.xml.preferences);
            // 各 preference に対するイベントを登録します。
            setEventListener();
            // summary を設定します。
            setSummary();
        }
        else{
            // New path: the fragment gets its back-reference before the transaction is committed,
            // because its onActivityCreated calls setEventListener and setSummary through it.
            MyPreferenceFragment preferenceFragment = new MyPreferenceFragment();
            preferenceFragment.setPreferences(this);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replacing the content view puts the fragment under android.R.id.content, which is
            // where getPreference looks for it.
            fragmentTransaction.replace(android.R.id.content, preferenceFragment);
            // commit() schedules the transaction rather than running it, so the fragment's
            // preferences are not present yet when onCreate continues; that is why setup on this
            // path is left to the fragment.
            fragmentTransaction.commit();
        }

        // インテントを設定します。
        setIntent();
    }
    
    @SuppressWarnings("deprecation")
    protected void onResume() {
        super.onResume();
        // Only the old path registers here; on the new path the fragment registers its own
        // listener in its onResume, so registering both would refresh summaries twice per change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        }
    }
    
    @SuppressWarnings("deprecation")
    protected void onPause() {
        super.onPause();
        // Removes the listener added in onResume so no summary refresh runs while the screen is
        // paused.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        }
    }
    
    // 各 preference に対するイベントを登録します。
    void setEventListener(){

        // 選択を変えたら各項目に反映させるものは OnPreferenceChangeListener を設定します
        ListPreference lp = (ListPreference)getPreference("variant");
        // List choices whose change rewrites other items (variant, points, end game) go through
        // PreferenceChangeListener, which calls the matching set method before the new value is
        // stored.
        lp.setOnPreferenceChangeListener(new PreferenceChangeListener("variant"));
    
        lp = (ListPreference)getPreference("points");
        lp.setOnPreferenceChangeListener(new PreferenceChangeListener("points"));

        lp = (ListPreference)getPreference("end_game");
        lp.setOnPreferenceChangeListener(new PreferenceChangeListener("end_game"));

        // 入力値に制限を設けたい項目は OnPreferenceChangeListener を設定します
        EditTextPreference etp = (EditTextPreference)getPreference("player_name");
        // Text items use the same listener class; it routes each key to changeValue or
        // changeValueRange, and a false return rejects the typed value so nothing is stored.
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("player_name"));
        
        etp = (EditTextPreference)getPreference("ai_name");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("ai_name"));
        
        etp = (EditTextPreference)getPreference("player_name_size");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("player_name_size"));

        // animation is a list, but its handler fills animation_rate for preset speeds; bg_color
        // below works the same way for the three RGB boxes.
        lp = (ListPreference)getPreference("animation");
        lp.setOnPreferenceChangeListener(new PreferenceChangeListener("animation"));

        etp = (EditTextPreference)getPreference("animation_rate");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("animation_rate"));
        
        etp = (EditTextPreference)getPreference("animation_message");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("animation_message"));
        
        etp = (EditTextPreference)getPreference("animation_trick");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("animation_trick"));

        etp = (EditTextPreference)getPreference("frame_rate");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("frame_rate"));

        lp = (ListPreference)getPreference("bg_color");
        lp.setOnPreferenceChangeListener(new PreferenceChangeListener("bg_color"));

        etp = (EditTextPreference)getPreference("bg_color_red");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("bg_color_red"));

        etp = (EditTextPreference)getPreference("bg_color_green");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("bg_color_green"));

        etp = (EditTextPreference)getPreference("bg_color_blue");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("bg_color_blue"));

        etp = (EditTextPreference)getPreference("sound_volume");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("sound_volume"));

        etp = (EditTextPreference)getPreference("zoom_width");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("zoom_width"));

        etp = (EditTextPreference)getPreference("zoom_height");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("zoom_height"));

        etp = (EditTextPreference)getPreference("port");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("port"));

        etp = (EditTextPreference)getPreference("log_size");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("log_size"));

        etp = (EditTextPreference)getPreference("replay_interval");
        etp.setOnPreferenceChangeListener(new PreferenceChangeListener("replay_interval"));

        // Language changes bypass the shared listener: the handler marks a restart request on the
        // result intent and finishes at once, for the caller to act on.
        lp = (ListPreference)getPreference("language");
        lp.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
            @Override
            public boolean onPreferenceChange(Preference pref, Object value){
                // 言語を変更したときは、アクティビティ再起動させます
                intent.putExtra(GeneralActivity.INTENT_KEY_RESTART, true);
                finish();
                // Returning true lets the new language be stored even though finish() has already
                // been requested, so the next setLanguage call reads it.
                return true;
            }
        });
    }

    /**
     * 言語を設定します。
     */
    void setLanguage(){
        // 単体起動の場合、言語が変更されていないかチェックします
        String str_default = getStringById(R.string.pd_language);
        // Reads the stored value straight from shared preferences, because no preference hierarchy
        // is loaded yet when onCreate calls this.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        String sel_value = preference.getString("language", str_default);
        // Resources.getSystem() gives the device configuration, unaffected by any locale this app
        // has already applied to its own resources.
        Locale locale = Resources.getSystem().getConfiguration().locale;
        // The stored value must be a decimal string; parseInt throws NumberFormatException on
        // anything else.
        switch(Integer.parseInt(sel_value)){
        case GameSettings.LANGUAGE_AUTO:// システム
            // Automatic mode keeps the device locale as it is, except that any Japanese device
            // locale is replaced by the plain Locale.JAPANESE.
            if(locale.getLanguage().equals(Locale.JAPANESE.getLanguage()) == true){
                // 日本語設定の場合、Locale.JAPANESEを使用します
                locale = Locale.JAPANESE;
            }
            break;
        case GameSettings.LANGUAGE_DEFAULT:// 英語
            locale = Locale.ENGLISH;
            break;
        case GameSettings.LANGUAGE_JAPANESE:// 日本語
            locale = Locale.JAPANESE;
            break;
        // An unknown value leaves the locale untouched, through the null check below.
        default:
            locale = null;
            break;
        }
        if(locale == null){
            return;
        }
        // すでに該当言語の場合はスキップします
        if(Locale.getDefault().getLanguage().equals(locale.getLanguage()) == true){
            return;
        }
        // Both the JVM default and the app's resource configuration are changed; resources read
        // afterwards, including the preference XML, use the new language.
        Locale.setDefault(locale); 
        Configuration appConfig = getResources().getConfiguration(); 
        appConfig.locale = locale; 
        getResources().updateConfiguration(appConfig, null);
    }

    // インテントの作成
    void setIntent(){
        // Each result intent starts with replay off, so a plain close of the screen never requests
        // a replay.
        intent = new Intent();
        // リプレイしない
        intent.putExtra(GeneralActivity.INTENT_KEY_REPLAY, false);

        // リプレイの確認
        Intent startIntent = getIntent();
        // A caller can ask this screen to open one log record at once by passing the replay flag
        // and a file name.
        if(startIntent.getBooleanExtra(GeneralActivity.INTENT_KEY_REPLAY, false) == true){
            // The flag is cleared on the launching intent so a later read of that intent no longer
            // sees the request.
            startIntent.putExtra(GeneralActivity.INTENT_KEY_REPLAY, false);
            // Building the list first means the record dialog's Close button, which reopens the
            // list, finds it already filled.
            loadLogHeaderList();
            String fileName = startIntent.getStringExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME);
            // If the file cannot be read, showDialogLogData returns without a dialog and the
            // screen opens normally.
            showDialogLogData(fileName);
        }
        // デフォルトで設定ボタンを押したものとする
        setResult(RESULT_OK, intent);
    }

    // preference の選択を変えた時に呼び出されます。
    public void onSharedPreferenceChanged(SharedPreferences shardPreferences, String key){
        // On the new path the fragment's own listener does the refresh, so this one acts only
        // below Honeycomb.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            setSummary();
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, 
                                         Preference preference){
        // Below Honeycomb clicks reach the activity and are dispatched here; from Honeycomb on,
        // MyPreferenceFragment's override forwards them to setPreferenceClickEvent, and this
        // method only reports them as handled.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            return setPreferenceClickEvent(preference);
        }
        return true;
    }

    /**
     * Acts on four keys that open dialogs; any other key is ignored, and the method returns true
     * in every case.
     */
    public boolean setPreferenceClickEvent(Preference preference){
        // 設定のリセット項目がクリックされたら、設定の全項目を初期値にリセットします
        if(preference.getKey().equals("reset") == true){
            // ダイアログの表示
            showDialogReset();
        }
        else if(preference.getKey().equals("log") == true){
            // log opens the list of saved games, which leads on to the record dialog and its
            // replay button.
            showDialogLog();
        }
        else if(preference.getKey().equals("games_played") == true){
            showDialogGamesPlayed();
        }
        else if(preference.getKey().equals("games_won") == true){
            showDialogGamesWon();
        }
        // true にしないとリストのフリックスクロールができない
        return true;
    }

    // リセットする設定項目のダイアログを表示します
    void showDialogReset(){
        // AlertDialog.Builderクラスを使ってアラートダイアログを作成
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // アラートダイアログのタイトルを設定します
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // With cancelling turned off, the dialog can only be left through Yes or No.
        builder.setTitle(R.string.p_reset);
        // アラートダイアログのメッセージを設定します
        builder.setMessage(R.string.msg_reset);
        // アラートダイアログのキャンセルが可能かどうかを設定します
        builder.setCancelable(false);

        // ok ボタンが押された時の処理を行います
        builder.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // resetSettings writes defaults straight into the preferences; those writes do not
                // pass through PreferenceChangeListener, so no validation or cascade runs, but
                // each stored change still reaches the shared-preference listener and refreshes
                // the summaries.
                resetSettings();
            }
          });
        // cancel ボタンが押された時の処理を行います
        builder.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
            // No only closes the dialog; nothing is changed.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // アラートダイアログを表示します
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // ログをクリックした時のダイアログを表示します
    void showDialogLog(){
        // The list is built once per activity instance; logs saved afterwards appear only when the
        // screen is opened again.
        if(logItems == null){
            loadLogHeaderList();
        }

        // AlertDialog.Builderクラスを使ってアラートダイアログを作成
        // AlertDialog.Builderクラスのコンストラクタに、Context(Activity)を指定
        // ここでContextで指定しているのは現在開いている(foregroundな)Activity
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // アラートダイアログのタイトルを設定します
        builder.setTitle(R.string.p_log);
        // アラートダイアログのキャンセルが可能かどうかを設定します
        builder.setCancelable(false);
        // アラートダイアログに項目を設定します。
        builder.setItems(logItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the clicked position in logItems, and logValues holds the matching file
                // at the same position.
                showDialogLogData(logValues[which]);
            }
        });
        // Close ボタンが押された時の処理を行います
        builder.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
            // Close only dismisses the dialog; the settings screen stays open.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // アラートダイアログを表示します
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // ダイアログのログデータをクリックした時の処理です
    void showDialogLogData(String filename){
        // A null record means the file could not be read; the method returns before touching
        // logFileName, so the earlier selection stays.
        GameLogData logData = log.getGameLogData(filename);
        if(logData == null){
            return;
        }
        // Kept in a field because the replay button's handler runs later and reads the file name
        // from here.
        logFileName = filename;
        // ログのデータを表示します
        LayoutInflater factory = LayoutInflater.from(this);
        // The layout shows both players side by side, player 1 in the _s views and player 2 in the
        // _n views; each winner view gets the winner text or an empty string.
        final View view = factory.inflate(R.layout.score_final,
                                           (ViewGroup)findViewById(R.id.layout_root));
        ((TextView)view.findViewById(R.id.name_s)).setText(logData.getName(1));
        ((TextView)view.findViewById(R.id.name_n)).setText(logData.getName(2));
        ((TextView)view.findViewById(R.id.score_s)).setText(logData.getScore(1));
        ((TextView)view.findViewById(R.id.score_n)).setText(logData.getScore(2));
        ((TextView)view.findViewById(R.id.final_score_s)).setText(logData.getFinalScore(1));
        ((TextView)view.findViewById(R.id.final_score_n)).setText(logData.getFinalScore(2));
        ((TextView)view.findViewById(R.id.winner_s)).setText(getWinnerString(logData.getWinner(1)));
        ((TextView)view.findViewById(R.id.winner_n)).setText(getWinnerString(logData.getWinner(2)));

        // AlertDialog.Builderクラスを使ってアラートダイアログを作成
        // AlertDialog.Builderクラスのコンストラクタに、Context(Activity)を指定
        // ここでContextで指定しているのは現在開いている(foregroundな)Activity
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // アラートダイアログのタイトルを設定します
        builder.setTitle(logData.getDate());
        // アラートダイアログのキャンセルが可能かどうかを設定します
        builder.setCancelable(false);
        // Close ボタンが押された時の処理を行います
        builder.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Close goes back to the log list, so the user moves between list and record until
                // Close is pressed on the list itself.
                showDialogLog();
            }
        });
        // リプレイボタンが押された時の処理を行います
        builder.setNegativeButton(R.string.str_replay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Replay puts the flag and file on the result intent, then finishes; that intent
                // is already the activity result from setIntent, so the caller receives both
                // extras.
                intent.putExtra(GeneralActivity.INTENT_KEY_REPLAY, true);
                intent.putExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME, logFileName);
                finish();
            }
        });
        // アラートダイアログを表示します
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // ログのヘッダーデータをリストで読み込んで表示用にセットします
    void loadLogHeaderList(){
        // Reverses the store's order: header i goes to index length - 1 - i. For headers [A, B, C]
        // the list shows C, B, A, and logValues is reversed the same way so indexes still match.
        // An empty store gives two empty arrays.
        ArrayList<GameLogHeader> headerList = log.getGameLogHeaderList();
        logItems = new String [headerList.size()];
        logValues = new String [logItems.length];
        for(int i = 0; i < logItems.length; i++){
            GameLogHeader header = headerList.get(i);
            String winner = getWinnerString(header.getWinner());
            // Each line is the date, a space and the winner text; when getWinner is false the line
            // is the date with a trailing space.
            logItems[logItems.length - i - 1] = header.getDate() + " " + winner;
            logValues[logValues.length - i - 1] = header.getFileName();
        }
    }

    // ログの表示テキストを取得します
    String getLogTextString(){
        // Summary text for the log screen: the date of the last header, or an empty string when
        // the log is empty.
        GameLogHeader header = log.getGameLogHeaderLastData();
        if(header == null){
            return "";
        }
        return header.getDate();
    }

    // ゲーム統計の表示ダイアログです
    void showDialogGamesPlayed(){
        // Counts are those of the combination currently stored for variant, opponent and AI level,
        // not of all games played.
        int type = getGameTypeIDForStats();
        // tie, first, second
        long [] r = stats.getRank(type);
        // getRank returns counts ordered tie, first, second, so index 1 fills the first-place
        // view, index 2 the second-place view and index 0 the tie view.
        long total = stats.getTotal(type);

        // ゲーム回数の統計データを表示します
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.stats_games1,
                                           (ViewGroup)findViewById(R.id.layout_root));
        // The variant name is looked up in the entry arrays so the dialog shows the same text as
        // the variant list.
        int variant = getIntegerPreference("variant", R.string.pd_variant);
        ((TextView)view.findViewById(R.id.game_variant)).setText(getVariantString(variant));
        ((TextView)view.findViewById(R.id.game_first)).setText(String.valueOf(r[1]));
        ((TextView)view.findViewById(R.id.game_second)).setText(String.valueOf(r[2]));
        ((TextView)view.findViewById(R.id.game_tie)).setText(String.valueOf(r[0]));
        ((TextView)view.findViewById(R.id.game_total)).setText(String.valueOf(total));

        // AlertDialog.Builderクラスを使ってアラートダイアログを作成
        // AlertDialog.Builderクラスのコンストラクタに、Context(Activity)を指定
        // ここでContextで指定しているのは現在開いている(foregroundな)Activity
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // アラートダイアログのタイトルを設定します
        builder.setTitle("");
        // アラートダイアログのキャンセルが可能かどうかを設定します
        builder.setCancelable(false);
        // Close ボタンが押された時の処理を行います
        builder.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // アラートダイアログを表示します
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    
    // ゲーム統計の表示ダイアログです
    void showDialogGamesWon(){
        // ゲーム統計の表示ダイアログです
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.stats_games2,
                                           (ViewGroup)findViewById(R.id.layout_root));
        int variant = getIntegerPreference("variant", R.string.pd_variant);
        ((TextView)view.findViewById(R.id.game_variant)).setText(getVariantString(variant));

        // network
        int k = 0;
        // One slot per row below: network play, three AI levels and the random level, so the array
        // holds exactly five IDs, filled in that order through k.
        int [] stats_type_ids = new int [5];
        // Network games are looked up with level 0, since no AI level applies to them.
        int type = stats.getGameTypeID(variant, GameSettings.OPPONENT_TCPIP, 0);
        setStatsGamesWon(view, R.id.game_difficulty_network, type);
        stats_type_ids[k++] = type;
        
        // level 1
        type = stats.getGameTypeID(variant, GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_1);
        setStatsGamesWon(view, R.id.game_difficulty_1, type);
        stats_type_ids[k++] = type;
        
        // level 2
        type = stats.getGameTypeID(variant, GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_2);
        setStatsGamesWon(view, R.id.game_difficulty_2, type);
        stats_type_ids[k++] = type;
        
        // level 3
        type = stats.getGameTypeID(variant, GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_3);
        setStatsGamesWon(view, R.id.game_difficulty_3, type);
        stats_type_ids[k++] = type;
        
        // random
        type = stats.getGameTypeID(variant, GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_X);
        // The random level has its own type ID, counted apart from the three fixed levels.
        setStatsGamesWon(view, R.id.game_difficulty_random, type);
        stats_type_ids[k++] = type;
        
        // 全難易度の統計です
        long wins = stats.getWins(stats_type_ids);
        long total = stats.getTotal(stats_type_ids);
        int rate = stats.getWinsRate(stats_type_ids);
        ((TextView)view.findViewById(R.id.game_total))
            .setText(wins + "/" + total + " (" + rate + "%)");

        // AlertDialog.Builderクラスを使ってアラートダイアログを作成
        // AlertDialog.Builderクラスのコンストラクタに、Context(Activity)を指定
        // ここでContextで指定しているのは現在開いている(foregroundな)Activity
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // アラートダイアログのタイトルを設定します
        builder.setTitle("");
        // アラートダイアログのキャンセルが可能かどうかを設定します
        builder.setCancelable(false);
        // Close ボタンが押された時の処理を行います
        builder.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // アラートダイアログを表示します
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    
    /**
     * Fills one row as wins/total (rate%); with 3 wins in 10 games and a rate of 30 from stats it
     * shows "3/10 (30%)".
     */
    void setStatsGamesWon(View view, int id, int type){
        long wins = stats.getWins(type);
        long total = stats.getTotal(type);
        int rate = stats.getWinsRate(type);
        ((TextView)view.findViewById(id))
            .setText(wins + "/" + total + " (" + rate + "%)");
    }

    // 勝敗テキストを取得します
    String getWinnerString(boolean winner){
        // true gives the localised winner text; false gives an empty string, so the loser's field
        // stays blank.
        Resources resources = getResources();
        if(winner == true){
            return resources.getString(R.string.str_winner);
        }
        return "";
    }

    // バリアント名を取得します
    String getVariantString(int variant){
        Resources resources = getResources();
        // Entries and values are parallel arrays: the name for a value sits at the same index.
        String [] variants = resources.getStringArray(R.array.pe_variant);
        String [] variant_values = resources.getStringArray(R.array.pv_variant);
        // Values are stored as strings, so the number is turned into its decimal form for the
        // match; for variant 2 the entry whose value is "2" is returned.
        for(int i = 0; i < variant_values.length; i++){
            if(variant_values[i].equals(String.valueOf(variant)) == true){
                return variants[i];
            }
        }
        // An unknown variant yields an empty string, so the dialog shows a blank name instead of
        // failing.
        return "";
    }
    
    // 表示テキストを決定します。
    void setSummary(){
        // Statistics are reloaded first so the played and won summaries at the end reflect what is
        // stored now.
        stats.load();
        // Rules supply each variant's default points; a negative default marks an item the variant
        // does not use, and such items show the disabled text instead of their value.
        GameRules rules = new GameRules(this);
        ListPreference lp;
    
        lp = (ListPreference)getPreference("opponent");
        // getEntry is the visible label of the chosen value, not the stored value itself.
        lp.setSummary(lp.getEntry());

        lp = (ListPreference)getPreference("ai_level");
        lp.setSummary(lp.getEntry());

        EditTextPreference etp = (EditTextPreference)getPreference("player_name");
        etp.setSummary(etp.getText());

        etp = (EditTextPreference)getPreference("ai_name");
        etp.setSummary(etp.getText());

        CheckBoxPreference cbp = (CheckBoxPreference)getPreference("showing_names");
        if(cbp.isChecked() == true){
            cbp.setSummary(getStringById(R.string.p_showing_names_show));
        }
        else{
            cbp.setSummary(getStringById(R.string.p_showing_names_hide));
        }

        etp = (EditTextPreference)getPreference("player_name_size");
        etp.setSummary(etp.getText());

        // Parent screens repeat a child value in their own summary; notifyDataSetChanged on the
        // root adapter makes the list already on screen redraw the new text.
        PreferenceScreen prefScreen = (PreferenceScreen)getPreference("pre_player_name");
        prefScreen.setSummary(((EditTextPreference)getPreference("player_name")).getText());
        ((BaseAdapter)prefScreen.getRootAdapter()).notifyDataSetChanged();

        lp = (ListPreference)getPreference("first_dealer");
        lp.setSummary(lp.getEntry());

        lp = (ListPreference)getPreference("variant");
        lp.setSummary(lp.getEntry());
        // The stored variant drives every pt_ summary below; parseInt fails if the stored value is
        // not a number.
        int variant = Integer.parseInt(lp.getValue());
        // Called with the stored value, so new and stored variant are equal and setVariant
        // rewrites nothing here.
        setVariant(lp.getValue());

        lp = (ListPreference)getPreference("end_game");
        lp.setSummary(lp.getEntry());
        // Only enables or disables end_game_points for the stored end game choice.
        setEndGame(lp.getValue());

        etp = (EditTextPreference)getPreference("end_game_points");
        etp.setSummary(etp.getText());

        prefScreen = (PreferenceScreen)getPreference("pre_end_game");
        // lp still refers to end_game, so the parent screen shows the end game label.
        prefScreen.setSummary(lp.getEntry());
        ((BaseAdapter)prefScreen.getRootAdapter()).notifyDataSetChanged();

        lp = (ListPreference)getPreference("points");
        lp.setSummary(lp.getEntry());
        int points = Integer.parseInt(lp.getValue());
        // With the stored points value and no force, setPoints rewrites nothing and only sets
        // which point fields can be edited.
        setPoints(lp.getValue());

        prefScreen = (PreferenceScreen)getPreference("pre_points");
        prefScreen.setSummary(lp.getEntry());
        ((BaseAdapter)prefScreen.getRootAdapter()).notifyDataSetChanged();

        etp = (EditTextPreference)getPreference("pt_carte_blanche");
        // Every pt_ item below follows this pattern: its own text when the variant's default is
        // zero or more, the disabled text otherwise.
        if(rules.getDefaultPtCarteBlanche(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
        etp = (EditTextPreference)getPreference("pt_sequence");
        if(rules.getDefaultPtSequence(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
        etp = (EditTextPreference)getPreference("pt_sequence_trump");
        if(rules.getDefaultPtSequenceTrump(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
        etp = (EditTextPreference)getPreference("pt_marriage");
        if(rules.getDefaultPtMarriage(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
        etp = (EditTextPreference)getPreference("pt_marriage_royal");
        if(rules.getDefaultPtMarriageRoyal(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        etp = (EditTextPreference)getPreference("pt_bezique");
        if(rules.getDefaultPtBezique(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        etp = (EditTextPreference)getPreference("pt_bezique_double");
        if(rules.getDefaultPtBeziqueDouble(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }

        etp = (EditTextPreference)getPreference("pt_bezique_treble");
        if(rules.getDefaultPtBeziqueTreble(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        etp = (EditTextPreference)getPreference("pt_bezique_quadruple");
        if(rules.getDefaultPtBeziqueQuadruple(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }

        etp = (EditTextPreference)getPreference("pt_bezique_quintuple");
        if(rules.getDefaultPtBeziqueQuintuple(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        etp = (EditTextPreference)getPreference("pt_four_aces");
        if(rules.getDefaultPtFourAces(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }

        etp = (EditTextPreference)getPreference("pt_four_tens");
        // Four tens is the one default that also depends on the points setting, so points is
        // passed as well.
        if(rules.getDefaultPtFourTens(variant, points) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }

        etp = (EditTextPreference)getPreference("pt_four_kings");
        if(rules.getDefaultPtFourKings(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        etp = (EditTextPreference)getPreference("pt_four_queens");
        if(rules.getDefaultPtFourQueens(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
		
        etp = (EditTextPreference)getPreference("pt_four_jacks");
        if(rules.getDefaultPtFourJacks(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }

        etp = (EditTextPreference)getPreference("pt_four_trump_aces");
        if(rules.getDefaultPtFourTrumpAces(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        etp = (EditTextPreference)getPreference("pt_four_trump_tens");
        if(rules.getDefaultPtFourTrumpTens(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        etp = (EditTextPreference)getPreference("pt_four_trump_kings");
        if(rules.getDefaultPtFourTrumpKings(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        etp = (EditTextPreference)getPreference("pt_four_trump_queens");
        if(rules.getDefaultPtFourTrumpQueens(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }

        etp = (EditTextPreference)getPreference("pt_four_trump_jacks");
        if(rules.getDefaultPtFourTrumpJacks(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        etp = (EditTextPreference)getPreference("pt_five_trump_aces");
        if(rules.getDefaultPtFiveTrumpAces(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        etp = (EditTextPreference)getPreference("pt_five_trump_tens");
        if(rules.getDefaultPtFiveTrumpTens(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        etp = (EditTextPreference)getPreference("pt_five_trump_kings");
        if(rules.getDefaultPtFiveTrumpKings(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        etp = (EditTextPreference)getPreference("pt_five_trump_queens");
        if(rules.getDefaultPtFiveTrumpQueens(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }

        etp = (EditTextPreference)getPreference("pt_five_trump_jacks");
        if(rules.getDefaultPtFiveTrumpJacks(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        etp = (EditTextPreference)getPreference("pt_trump_seven");
        if(rules.getDefaultPtTrumpSeven(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }

        etp = (EditTextPreference)getPreference("pt_last_trick_point");
        if(rules.getDefaultPtLastTrickPoint(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }

        etp = (EditTextPreference)getPreference("pt_game_point");
        if(rules.getDefaultPtGamePoint(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }

        etp = (EditTextPreference)getPreference("pt_rubicon");
        if(rules.getDefaultPtRubicon(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }

        etp = (EditTextPreference)getPreference("pt_brisque");
        if(rules.getDefaultPtBrisque(variant) >= 0){
            etp.setSummary(etp.getText());
        }
        else{
            etp.setSummary(getStringById(R.string.str_pt_disabled));
        }
	
        lp = (ListPreference)getPreference("rubicon");
        // The rubicon list shares its test with pt_rubicon: when the variant has no rubicon
        // points, the list also shows the disabled text.
        if(rules.getDefaultPtRubicon(variant) >= 0){
            lp.setSummary(lp.getEntry());
        }
        else{
            lp.setSummary(getStringById(R.string.str_pt_disabled));
        }
    
        lp = (ListPreference)getPreference("trump_suit");
        lp.setSummary(lp.getEntry());

        lp = (ListPreference)getPreference("meld_type");
        lp.setSummary(lp.getEntry());
    
        lp = (ListPreference)getPreference("final_score");
        lp.setSummary(lp.getEntry());
    
        lp = (ListPreference)getPreference("trump_seven");
        lp.setSummary(lp.getEntry());

        lp = (ListPreference)getPreference("bezique_suit");
        lp.setSummary(lp.getEntry());

        lp = (ListPreference)getPreference("brisque_score");
        lp.setSummary(lp.getEntry());

        lp = (ListPreference)getPreference("quartet_double");
        lp.setSummary(lp.getEntry());
    
        lp = (ListPreference)getPreference("trick");
        lp.setSummary(lp.getEntry());

        lp = (ListPreference)getPreference("last_tricks");
        lp.setSummary(lp.getEntry());

        cbp = (CheckBoxPreference)getPreference("auto_draw");
        if(cbp.isChecked() == true){
            cbp.setSummary(getStringById(R.string.p_auto_draw_enable));
        }
        else{
            cbp.setSummary(getStringById(R.string.p_auto_draw_disable));
        }

        cbp = (CheckBoxPreference)getPreference("auto_meld");
        if(cbp.isChecked() == true){
            cbp.setSummary(getStringById(R.string.p_auto_meld_enable));
        }
        else{
            cbp.setSummary(getStringById(R.string.p_auto_meld_disable));
        }

        cbp = (CheckBoxPreference)getPreference("face_down");
        if(cbp.isChecked() == true){
            cbp.setSummary(getStringById(R.string.p_face_down_enable));
        }
        else{
            cbp.setSummary(getStringById(R.string.p_face_down_disable));
        }

        lp = (ListPreference)getPreference("sort");
        lp.setSummary(lp.getEntry());

        lp = (ListPreference)getPreference("animation");
        lp.setSummary(lp.getEntry());

        etp = (EditTextPreference)getPreference("animation_rate");
        // Rates are shown as percentages; the timings below get a milliseconds suffix from
        // resources and the frame rate an fps suffix.
        etp.setSummary(etp.getText() + "%");

        etp = (EditTextPreference)getPreference("animation_cut");
        etp.setSummary(etp.getText() + getStringById(R.string.str_summary_msec));

        etp = (EditTextPreference)getPreference("animation_message");
        etp.setSummary(etp.getText() + getStringById(R.string.str_summary_msec));
        etp = (EditTextPreference)getPreference("animation_trick");
        etp.setSummary(etp.getText() + getStringById(R.string.str_summary_msec));

        etp = (EditTextPreference)getPreference("frame_rate");
        // After frame_rate, lp still refers to the animation list, so the enable step and the
        // parent summary that follow use the animation choice.
        etp.setSummary(etp.getText() + getStringById(R.string.str_summary_fps));

        // アニメーション速度の有効化をします
        setAnimation(lp.getValue());

        prefScreen = (PreferenceScreen)getPreference("pre_animation");
        prefScreen.setSummary(lp.getEntry());
        ((BaseAdapter)prefScreen.getRootAdapter()).notifyDataSetChanged();

        lp = (ListPreference)getPreference("button_position");
        lp.setSummary(lp.getEntry());

        lp = (ListPreference)getPreference("button_size");
        lp.setSummary(lp.getEntry());

        lp = (ListPreference)getPreference("button_image");
        lp.setSummary(lp.getEntry());

        // ボタンの設定項目の有効化をします
        setButton(((ListPreference)getPreference("button_position")).getValue());

        // The button screen summary combines position and size labels, or shows only the position
        // when buttons are off.
        prefScreen = (PreferenceScreen)getPreference("pre_button");
        prefScreen.setSummary(getSummaryButton((ListPreference)getPreference("button_position"),
                                               (ListPreference)getPreference("button_size")));
        ((BaseAdapter)prefScreen.getRootAdapter()).notifyDataSetChanged();
    
        cbp = (CheckBoxPreference)getPreference("confirm");
        if(cbp.isChecked() == true){
            cbp.setSummary(getStringById(R.string.p_confirm_enable));
        }
        else{
            cbp.setSummary(getStringById(R.string.p_confirm_disable));
        }

        lp = (ListPreference)getPreference("control");
        lp.setSummary(lp.getEntry());
         
        lp = (ListPreference)getPreference("bg_color");
        lp.setSummary(lp.getEntry());

        etp = (EditTextPreference)getPreference("bg_color_red");
        etp.setSummary(etp.getText());
        etp = (EditTextPreference)getPreference("bg_color_green");
        etp.setSummary(etp.getText());
        etp = (EditTextPreference)getPreference("bg_color_blue");
        etp.setSummary(etp.getText());

        prefScreen = (PreferenceScreen)getPreference("pre_bg");
        prefScreen.setSummary(lp.getEntry());
        ((BaseAdapter)prefScreen.getRootAdapter()).notifyDataSetChanged();

        // 独自に背景色の有効化します
        setBackgroundColor(lp.getValue());

        // lp still refers to bg_color here, so the graphics screen shows the background colour
        // label.
        prefScreen = (PreferenceScreen)getPreference("pre_graphics");
        prefScreen.setSummary(lp.getEntry());// insert of entry of bg_color is correct
        ((BaseAdapter)prefScreen.getRootAdapter()).notifyDataSetChanged();
    
        lp = (ListPreference)getPreference("card_back");
        lp.setSummary(lp.getEntry());

        lp = (ListPreference)getPreference("card_face");
        lp.setSummary(lp.getEntry());

        lp = (ListPreference)getPreference("graphics_quality");
        lp.setSummary(lp.getEntry());

        cbp = (CheckBoxPreference)getPreference("save");
        if(cbp.isChecked() == true){
            cbp.setSummary(getStringById(R.string.p_save_enable));
        }
        else{
            cbp.setSummary(getStringById(R.string.p_save_disable));
        }
    
        lp = (ListPreference)getPreference("screen_orientation");
        lp.setSummary(lp.getEntry());

        lp = (ListPreference)getPreference("screen_size");
        lp.setSummary(lp.getEntry());

        cbp = (CheckBoxPreference)getPreference("sound");
        if(cbp.isChecked() == true){
            cbp.setSummary(getStringById(R.string.p_sound_enable));
        }
        else{
            cbp.setSummary(getStringById(R.string.p_sound_disable));
        }
    
        etp = (EditTextPreference)getPreference("sound_volume");
        etp.setSummary(etp.getText() + "%");

        prefScreen = (PreferenceScreen)getPreference("pre_sound");
        // cbp still refers to the sound checkbox, so the parent screen and the volume field both
        // follow the sound switch.
        if(cbp.isChecked() == true){
            prefScreen.setSummary(getStringById(R.string.p_sound_enable));
        }
        else{
            prefScreen.setSummary(getStringById(R.string.p_sound_disable));
        }
        ((BaseAdapter)prefScreen.getRootAdapter()).notifyDataSetChanged();

        // 独自にサウンドの有効化をします
        setSound(cbp.isChecked());

        cbp = (CheckBoxPreference)getPreference("title_bar");
        if(cbp.isChecked() == true){
            cbp.setSummary(getStringById(R.string.p_title_bar_enable));
        }
        else{
            cbp.setSummary(getStringById(R.string.p_title_bar_disable));
        }
    
        lp = (ListPreference)getPreference("theme");
        lp.setSummary(lp.getEntry());

        // The display screen shows the label of the chosen theme.
        prefScreen = (PreferenceScreen)getPreference("pre_display");
        prefScreen.setSummary(lp.getEntry());
        ((BaseAdapter)prefScreen.getRootAdapter()).notifyDataSetChanged();
    
        cbp = (CheckBoxPreference)getPreference("full_screen");
        if(cbp.isChecked() == true){
            cbp.setSummary(getStringById(R.string.p_full_screen_enable));
        }
        else{
            cbp.setSummary(getStringById(R.string.p_full_screen_disable));
        }
    
        lp = (ListPreference)getPreference("zoom");
        lp.setSummary(lp.getEntry());

        etp = (EditTextPreference)getPreference("zoom_width");
        etp.setSummary(etp.getText() + "%");
        etp = (EditTextPreference)getPreference("zoom_height");
        etp.setSummary(etp.getText() + "%");

        cbp = (CheckBoxPreference)getPreference("zoom_stretch");
        if(cbp.isChecked() == true){
            cbp.setSummary(getStringById(R.string.p_zoom_stretch_enable));
        }
        else{
            cbp.setSummary(getStringById(R.string.p_zoom_stretch_disable));
        }

        // lp refers to zoom, whose value then decides which zoom fields are editable.
        prefScreen = (PreferenceScreen)getPreference("pre_zoom");
        prefScreen.setSummary(lp.getEntry());
        ((BaseAdapter)prefScreen.getRootAdapter()).notifyDataSetChanged();

        // 独自にズームの有効化をします
        setZoom(lp.getValue());

        cbp = (CheckBoxPreference)getPreference("turning_on");
        if(cbp.isChecked() == true){
            cbp.setSummary(getStringById(R.string.p_turning_on_enable));
        }
        else{
            cbp.setSummary(getStringById(R.string.p_turning_on_disable));
        }

        lp = (ListPreference)getPreference("discoverable");
        lp.setSummary(lp.getEntry());

        etp = (EditTextPreference)getPreference("port");
        etp.setSummary(etp.getText());

        etp = (EditTextPreference)getPreference("online_name");
        etp.setSummary(etp.getText());

        lp = (ListPreference)getPreference("language");
        lp.setSummary(lp.getEntry());

        // The log screen shows the date of the last saved game, or nothing when the log is empty.
        String log_text = getLogTextString();
        ((PreferenceScreen)getPreference("log")).setSummary(log_text);

        etp = (EditTextPreference)getPreference("log_size");
        etp.setSummary(etp.getText());

        etp = (EditTextPreference)getPreference("replay_interval");
        etp.setSummary(etp.getText());

        // Played and won counts use the same type ID as the played dialog, so these summaries
        // match it; won is shown as the count plus the rate in percent.
        int type = getGameTypeIDForStats();
        String played  = String.valueOf(stats.getTotal(type));
        String won  = String.valueOf(stats.getWins(type));
        ((PreferenceScreen)getPreference("games_played")).setSummary(played);
        ((PreferenceScreen)getPreference("games_won"))
            .setSummary(won + " (" + stats.getWinsRate(type) + "%)");

        // 画面の再描画
        getListView().invalidateViews();
    }
    
    // ボタンのサマリーテキストを設定します
    String getSummaryButton(ListPreference position, ListPreference size){
        // With buttons off only the position label is shown; otherwise the result is position
        // label, delimiter resource and size label joined in that order.
        if(Integer.parseInt(position.getValue()) == GameSettings.BUTTON_POSITION_DISABLE){
            // ボタンなしの場合
            return (String)position.getEntry();
        }

        String delimiter = getStringById(R.string.str_summary_delimiter);
        return (String)position.getEntry() + delimiter + (String)size.getEntry();
    }

    // 統計情報からゲームのタイプIDを取得します
    int getGameTypeIDForStats(){
        // Values come from storage, so while a change listener runs they are still the values
        // before the edit.
        int variant = getIntegerPreference("variant", R.string.pd_variant);
        int opponent = getIntegerPreference("opponent", R.string.pd_opponent);
        int ai_level = getIntegerPreference("ai_level", R.string.pd_ai_level);
        return stats.getGameTypeID(variant, opponent, ai_level);
    }

    // 再レイアウトの必要がある場合は true を返します
    boolean setVariant(String value){
        // Runs from the variant listener before the new choice is stored, so the stored variant is
        // still the old one and the comparison below detects a real change.
        GameRules rules = new GameRules(this);
        int new_variant = Integer.parseInt(value);
        int variant = getIntegerPreference("variant", R.string.pd_variant);
        ListPreference endGame = (ListPreference)getPreference("end_game");
        EditTextPreference endGamePoints = (EditTextPreference)getPreference("end_game_points");
        ListPreference points = (ListPreference)getPreference("points");
        ListPreference rubicon = (ListPreference)getPreference("rubicon");
        ListPreference trumpSuit = (ListPreference)getPreference("trump_suit");
        ListPreference meldType = (ListPreference)getPreference("meld_type");
        ListPreference finalScore = (ListPreference)getPreference("final_score");
        ListPreference brisque_score = (ListPreference)getPreference("brisque_score");
        // Choosing the same variant again changes nothing; only a real change resets the
        // rule-dependent options.
        if(new_variant != variant){
            // End game, end game points, points, rubicon, trump suit, meld type, final score and
            // brisque score all take the new variant's defaults.
            endGame.setValue(String.valueOf(rules.getDefaultEndGame(new_variant)));
            endGamePoints.setText(getStringById(R.string.pd_end_game_points));
            // 新しい variant で強制的に更新します
            setPoints(getStringById(R.string.pd_points), new_variant, true);
            // The setPoints call just before gets new_variant directly, because the stored variant
            // is still the old one, and is forced because the default points value may equal the
            // stored one, in which case its change test alone would skip the rewrite. If that
            // default is the custom choice, the point fields keep their values and only their
            // enabled state follows the new variant.
            points.setValue(getStringById(R.string.pd_points));
            rubicon.setValue(String.valueOf(rules.getDefaultRubicon(new_variant)));
            trumpSuit.setValue(String.valueOf(rules.getDefaultTrumpSuit(new_variant)));
            meldType.setValue(String.valueOf(rules.getDefaultMeld(new_variant)));
            finalScore.setValue(String.valueOf(rules.getDefaultFinalScore(new_variant)));
            brisque_score.setValue(String.valueOf(rules.getDefaultBrisqueScore(new_variant)));
        }

        // Always true, so the variant choice is always accepted and stored.
        return true;
    }

    // 再レイアウトの必要がある場合は true を返します
    boolean setPoints(String value){
        // The one-argument form uses the stored variant and no force, so defaults are rewritten
        // only when the points choice itself changes.
        int variant = getIntegerPreference("variant", R.string.pd_variant);
        return setPoints(value, variant, false);
    }

    // 再レイアウトの必要がある場合は true を返します
    boolean setPoints(String value, int ruleVariant, boolean forceUpdate){
        GameRules rules = new GameRules(this);
        int new_points = Integer.parseInt(value);
        // Stored points, which from the listener is the value before the change.
        int points = getIntegerPreference("points", R.string.pd_points);
        EditTextPreference pt_carte_blanche = (EditTextPreference)getPreference("pt_carte_blanche");
        EditTextPreference pt_sequence = (EditTextPreference)getPreference("pt_sequence");
        EditTextPreference pt_sequence_trump = (EditTextPreference)getPreference("pt_sequence_trump");
        EditTextPreference pt_marriage = (EditTextPreference)getPreference("pt_marriage");
        EditTextPreference pt_marriage_royal = (EditTextPreference)getPreference("pt_marriage_royal");
        EditTextPreference pt_bezique = (EditTextPreference)getPreference("pt_bezique");
        EditTextPreference pt_bezique_double = (EditTextPreference)getPreference("pt_bezique_double");
        EditTextPreference pt_bezique_treble = (EditTextPreference)getPreference("pt_bezique_treble");
        EditTextPreference pt_bezique_quadruple = (EditTextPreference)getPreference("pt_bezique_quadruple");
        EditTextPreference pt_bezique_quintuple = (EditTextPreference)getPreference("pt_bezique_quintuple");
        EditTextPreference pt_four_aces = (EditTextPreference)getPreference("pt_four_aces");
        EditTextPreference pt_four_tens = (EditTextPreference)getPreference("pt_four_tens");
        EditTextPreference pt_four_kings = (EditTextPreference)getPreference("pt_four_kings");
        EditTextPreference pt_four_queens = (EditTextPreference)getPreference("pt_four_queens");
        EditTextPreference pt_four_jacks = (EditTextPreference)getPreference("pt_four_jacks");
        EditTextPreference pt_four_trump_aces = (EditTextPreference)getPreference("pt_four_trump_aces");
        EditTextPreference pt_four_trump_tens = (EditTextPreference)getPreference("pt_four_trump_tens");
        EditTextPreference pt_four_trump_kings = (EditTextPreference)getPreference("pt_four_trump_kings");
        EditTextPreference pt_four_trump_queens = (EditTextPreference)getPreference("pt_four_trump_queens");
        EditTextPreference pt_four_trump_jacks = (EditTextPreference)getPreference("pt_four_trump_jacks");
        EditTextPreference pt_five_trump_aces = (EditTextPreference)getPreference("pt_five_trump_aces");
        EditTextPreference pt_five_trump_tens = (EditTextPreference)getPreference("pt_five_trump_tens");
        EditTextPreference pt_five_trump_kings = (EditTextPreference)getPreference("pt_five_trump_kings");
        EditTextPreference pt_five_trump_queens = (EditTextPreference)getPreference("pt_five_trump_queens");
        EditTextPreference pt_five_trump_jacks = (EditTextPreference)getPreference("pt_five_trump_jacks");
        EditTextPreference pt_trump_seven = (EditTextPreference)getPreference("pt_trump_seven");
        EditTextPreference pt_last_trick_point = (EditTextPreference)getPreference("pt_last_trick_point");
        EditTextPreference pt_game_point = (EditTextPreference)getPreference("pt_game_point");
        EditTextPreference pt_rubicon = (EditTextPreference)getPreference("pt_rubicon");
        EditTextPreference pt_brisque = (EditTextPreference)getPreference("pt_brisque");

        // points が 3 以外のときはデフォルトの点数を設定します
        if((new_points != points || forceUpdate == true) && new_points != GameSettings.POINTS_CUSTOM){
            // Example: switching from the custom choice to a preset rewrites all thirty point
            // fields from the variant's defaults, negative defaults included as text; selecting
            // the same preset again rewrites nothing unless forced.
            pt_carte_blanche.setText(String.valueOf(rules.getDefaultPtCarteBlanche(ruleVariant)));
            pt_sequence.setText(String.valueOf(rules.getDefaultPtSequence(ruleVariant)));
            pt_sequence_trump.setText(String.valueOf(rules.getDefaultPtSequenceTrump(ruleVariant)));
            pt_marriage.setText(String.valueOf(rules.getDefaultPtMarriage(ruleVariant)));
            pt_marriage_royal.setText(String.valueOf(rules.getDefaultPtMarriageRoyal(ruleVariant)));
            pt_bezique.setText(String.valueOf(rules.getDefaultPtBezique(ruleVariant)));
            pt_bezique_double.setText(String.valueOf(rules.getDefaultPtBeziqueDouble(ruleVariant)));
            pt_bezique_treble.setText(String.valueOf(rules.getDefaultPtBeziqueTreble(ruleVariant)));
            pt_bezique_quadruple.setText(String.valueOf(rules.getDefaultPtBeziqueQuadruple(ruleVariant)));
            pt_bezique_quintuple.setText(String.valueOf(rules.getDefaultPtBeziqueQuintuple(ruleVariant)));
            pt_four_aces.setText(String.valueOf(rules.getDefaultPtFourAces(ruleVariant)));
            // Four tens uses the new points value, not the stored one.
            pt_four_tens.setText(String.valueOf(rules.getDefaultPtFourTens(ruleVariant, new_points)));
            pt_four_kings.setText(String.valueOf(rules.getDefaultPtFourKings(ruleVariant)));
            pt_four_queens.setText(String.valueOf(rules.getDefaultPtFourQueens(ruleVariant)));
            pt_four_jacks.setText(String.valueOf(rules.getDefaultPtFourJacks(ruleVariant)));
            pt_four_trump_aces.setText(String.valueOf(rules.getDefaultPtFourTrumpAces(ruleVariant)));
            pt_four_trump_tens.setText(String.valueOf(rules.getDefaultPtFourTrumpTens(ruleVariant)));
            pt_four_trump_kings.setText(String.valueOf(rules.getDefaultPtFourTrumpKings(ruleVariant)));
            pt_four_trump_queens.setText(String.valueOf(rules.getDefaultPtFourTrumpQueens(ruleVariant)));
            pt_four_trump_jacks.setText(String.valueOf(rules.getDefaultPtFourTrumpJacks(ruleVariant)));
            pt_five_trump_aces.setText(String.valueOf(rules.getDefaultPtFiveTrumpAces(ruleVariant)));
            pt_five_trump_tens.setText(String.valueOf(rules.getDefaultPtFiveTrumpTens(ruleVariant)));
            pt_five_trump_kings.setText(String.valueOf(rules.getDefaultPtFiveTrumpKings(ruleVariant)));
            pt_five_trump_queens.setText(String.valueOf(rules.getDefaultPtFiveTrumpQueens(ruleVariant)));
            pt_five_trump_jacks.setText(String.valueOf(rules.getDefaultPtFiveTrumpJacks(ruleVariant)));
            pt_trump_seven.setText(String.valueOf(rules.getDefaultPtTrumpSeven(ruleVariant)));
            pt_last_trick_point.setText(String.valueOf(rules.getDefaultPtLastTrickPoint(ruleVariant)));
            pt_game_point.setText(String.valueOf(rules.getDefaultPtGamePoint(ruleVariant)));
            pt_rubicon.setText(String.valueOf(rules.getDefaultPtRubicon(ruleVariant)));
            pt_brisque.setText(String.valueOf(rules.getDefaultPtBrisque(ruleVariant)));
        }
	
        if(new_points == GameSettings.POINTS_CUSTOM){
            // In custom mode a field is editable only when the variant uses it, meaning its
            // default is zero or more.
            pt_carte_blanche.setEnabled(rules.getDefaultPtCarteBlanche(ruleVariant) >= 0);
            pt_sequence.setEnabled(rules.getDefaultPtSequence(ruleVariant) >= 0);
            pt_sequence_trump.setEnabled(rules.getDefaultPtSequenceTrump(ruleVariant) >= 0);
            pt_marriage.setEnabled(rules.getDefaultPtMarriage(ruleVariant) >= 0);
            pt_marriage_royal.setEnabled(rules.getDefaultPtMarriageRoyal(ruleVariant) >= 0);

            pt_bezique.setEnabled(rules.getDefaultPtBezique(ruleVariant) >= 0);
            pt_bezique_double.setEnabled(rules.getDefaultPtBeziqueDouble(ruleVariant) >= 0);
            pt_bezique_treble.setEnabled(rules.getDefaultPtBeziqueTreble(ruleVariant) >= 0);
            pt_bezique_quadruple.setEnabled(rules.getDefaultPtBeziqueQuadruple(ruleVariant) >= 0);
            pt_bezique_quintuple.setEnabled(rules.getDefaultPtBeziqueQuintuple(ruleVariant) >= 0);
            pt_four_aces.setEnabled(rules.getDefaultPtFourAces(ruleVariant) >= 0);
            pt_four_tens.setEnabled(rules.getDefaultPtFourTens(ruleVariant, new_points) >= 0);
            pt_four_kings.setEnabled(rules.getDefaultPtFourKings(ruleVariant) >= 0);
            pt_four_queens.setEnabled(rules.getDefaultPtFourQueens(ruleVariant) >= 0);
            pt_four_jacks.setEnabled(rules.getDefaultPtFourJacks(ruleVariant) >= 0);
            pt_four_trump_aces.setEnabled(rules.getDefaultPtFourTrumpAces(ruleVariant) >= 0);
            pt_four_trump_tens.setEnabled(rules.getDefaultPtFourTrumpTens(ruleVariant) >= 0);
            pt_four_trump_kings.setEnabled(rules.getDefaultPtFourTrumpKings(ruleVariant) >= 0);
            pt_four_trump_queens.setEnabled(rules.getDefaultPtFourTrumpQueens(ruleVariant) >= 0);
            pt_four_trump_jacks.setEnabled(rules.getDefaultPtFourTrumpJacks(ruleVariant) >= 0);
            pt_five_trump_aces.setEnabled(rules.getDefaultPtFiveTrumpAces(ruleVariant) >= 0);
            pt_five_trump_tens.setEnabled(rules.getDefaultPtFiveTrumpTens(ruleVariant) >= 0);
            pt_five_trump_kings.setEnabled(rules.getDefaultPtFiveTrumpKings(ruleVariant) >= 0);
            pt_five_trump_queens.setEnabled(rules.getDefaultPtFiveTrumpQueens(ruleVariant) >= 0);
            pt_five_trump_jacks.setEnabled(rules.getDefaultPtFiveTrumpJacks(ruleVariant) >= 0);
            pt_trump_seven.setEnabled(rules.getDefaultPtTrumpSeven(ruleVariant) >= 0);
            // The last four fields are editable in custom mode whatever their default.
            pt_last_trick_point.setEnabled(true);
            pt_game_point.setEnabled(true);
            pt_rubicon.setEnabled(true);
            pt_brisque.setEnabled(true);
        }
        else{
            // Under any preset every point field is locked, since its value comes from the rules.
            pt_carte_blanche.setEnabled(false);
            pt_sequence.setEnabled(false);
            pt_sequence_trump.setEnabled(false);
            pt_marriage.setEnabled(false);
            pt_marriage_royal.setEnabled(false);
            pt_bezique.setEnabled(false);
            pt_bezique_double.setEnabled(false);
            pt_bezique_treble.setEnabled(false);
            pt_bezique_quadruple.setEnabled(false);
            pt_bezique_quintuple.setEnabled(false);
            pt_four_aces.setEnabled(false);
            pt_four_tens.setEnabled(false);
            pt_four_kings.setEnabled(false);
            pt_four_queens.setEnabled(false);
            pt_four_jacks.setEnabled(false);
            pt_four_trump_aces.setEnabled(false);
            pt_four_trump_tens.setEnabled(false);
            pt_four_trump_kings.setEnabled(false);
            pt_four_trump_queens.setEnabled(false);
            pt_four_trump_jacks.setEnabled(false);
            pt_five_trump_aces.setEnabled(false);
            pt_five_trump_tens.setEnabled(false);
            pt_five_trump_kings.setEnabled(false);
            pt_five_trump_queens.setEnabled(false);
            pt_five_trump_jacks.setEnabled(false);
            pt_trump_seven.setEnabled(false);
            pt_last_trick_point.setEnabled(false);
            pt_game_point.setEnabled(false);
            pt_rubicon.setEnabled(false);
            pt_brisque.setEnabled(false);
        }
        // Always accepted; the points choice is stored after these updates.
        return true;
    }

    // 再レイアウトの必要がある場合は true を返します
    boolean setEndGame(String value){
        EditTextPreference et = (EditTextPreference)getPreference("end_game_points");
        // end_game_points is editable only for the points-based end game; the number is kept
        // either way.
        if(value.equals(String.valueOf(GameSettings.END_GAME_POINTS)) == true){
            et.setEnabled(true);
        }
        else{
            et.setEnabled(false);
        }
        return true;
    }

    // 再レイアウトの必要がある場合は true を返します
    boolean setAnimation(String value){
        int new_animation = Integer.parseInt(value);
        EditTextPreference animationRate = (EditTextPreference)getPreference("animation_rate");
        EditTextPreference animationMessage = (EditTextPreference)getPreference("animation_message");
        EditTextPreference animationTrick = (EditTextPreference)getPreference("animation_trick");
        // Compares with the stored choice, so the rate is rewritten only on a real change;
        // setSummary passes the stored value and so only updates the enabled state.
        int animation = Integer.parseInt(((ListPreference)
                                          getPreference("animation")).getValue());
        if(new_animation != animation){
            // Preset speeds map to fixed rates: very slow 150, slow 125, medium 100, fast 50, very
            // fast 25, off 0; the summary shows the rate with a percent sign.
            if(value.equals(String.valueOf(GameSettings.ANIMATION_VERY_SLOW)) == true){
                animationRate.setText(String.valueOf(150));
            }
            else if(value.equals(String.valueOf(GameSettings.ANIMATION_SLOW)) == true){
                animationRate.setText(String.valueOf(125));
            }
            else if(value.equals(String.valueOf(GameSettings.ANIMATION_MEDIUM)) == true){
                animationRate.setText(String.valueOf(100));
            }
            else if(value.equals(String.valueOf(GameSettings.ANIMATION_FAST)) == true){
                animationRate.setText(String.valueOf(50));
            }
            else if(value.equals(String.valueOf(GameSettings.ANIMATION_VERY_FAST)) == true){
                animationRate.setText(String.valueOf(25));
            }
            else if(value.equals(String.valueOf(GameSettings.ANIMATION_DISABLE)) == true){
                animationRate.setText(String.valueOf(0));
            }
            else if(value.equals(String.valueOf(GameSettings.ANIMATION_CUSTOM)) == true){
                // カスタムの場合は何も変更しません
            }
        }
        // Only the custom choice lets the user type a rate, which changeValueRange then checks.
        if(value.equals(String.valueOf(GameSettings.ANIMATION_CUSTOM)) == true){
            animationRate.setEnabled(true);
        }
        else{
            animationRate.setEnabled(false);
        }
        return true;
    }

    // 再レイアウトの必要がある場合は true を返します
    boolean setBackgroundColor(String value){
        int color = Integer.parseInt(value);
        EditTextPreference bg_color_red = (EditTextPreference)getPreference("bg_color_red");
        EditTextPreference bg_color_green = (EditTextPreference)getPreference("bg_color_green");
        EditTextPreference bg_color_blue = (EditTextPreference)getPreference("bg_color_blue");
        // Any value at or above BACKGROUND_IMAGE1 takes this branch first and counts as an image
        // background, so the RGB fields are locked.
        if(color >= GameSettings.BACKGROUND_IMAGE1){
            bg_color_red.setEnabled(false);
            bg_color_green.setEnabled(false);
            bg_color_blue.setEnabled(false);
        }
        else if(color == GameSettings.BACKGROUND_CUSTOM){
            // カスタムの場合は RGB を入力可能にします
            bg_color_red.setEnabled(true);
            // Custom colour is the only case in which all three RGB fields can be edited.
            bg_color_green.setEnabled(true);
            bg_color_blue.setEnabled(true);
        }
        else{
            // For a preset colour the RGB fields are filled from BackgroundColor only when the
            // choice differs from the stored one, so a call from setSummary leaves the fields as
            // stored.
            if(color != Integer.parseInt(((ListPreference)
                                          getPreference("bg_color")).getValue())){
                int red = BackgroundColor.getRed(color);
                int green = BackgroundColor.getGreen(color);
                int blue = BackgroundColor.getBlue(color);
                bg_color_red.setText(String.valueOf(red));
                bg_color_green.setText(String.valueOf(green));
                bg_color_blue.setText(String.valueOf(blue));
            }
            bg_color_red.setEnabled(false);
            bg_color_green.setEnabled(false);
            bg_color_blue.setEnabled(false);
        }
        return true;
    }

    // 再レイアウトの必要がある場合は true を返します
    boolean setButton(String value){
        ListPreference sizeButton = (ListPreference)getPreference("button_size");
        ListPreference imageButton = (ListPreference)getPreference("button_image");
        // With buttons disabled, size and image cannot be edited; their stored values are kept.
        if(value.equals(String.valueOf(GameSettings.BUTTON_POSITION_DISABLE)) == true){
            sizeButton.setEnabled(false);
            imageButton.setEnabled(false);
        }
        else{
            sizeButton.setEnabled(true);
            imageButton.setEnabled(true);
        }
        return true;
    }

    // 有効無効化のみです
    boolean setSound(boolean sound_enable){
        // Volume can be edited only while sound is on; its value is kept when sound is off.
        EditTextPreference soundVolume = (EditTextPreference)getPreference("sound_volume");
        if(sound_enable == true){
            soundVolume.setEnabled(true);
        }
        else{
            soundVolume.setEnabled(false);
        }
        return true;
    }

    // ズームの有効化のみです
    boolean setZoom(String value){
        EditTextPreference zoomWidth = (EditTextPreference)getPreference("zoom_width");
        EditTextPreference zoomHeight = (EditTextPreference)getPreference("zoom_height");
        CheckBoxPreference zoomStretch = (CheckBoxPreference)getPreference("zoom_stretch");
        // The disabled mode and both stretch modes lock the custom size fields and the stretch
        // box.
        if(value.equals(String.valueOf(GameSettings.ZOOM_DISABLE)) == true ||
           value.equals(String.valueOf(GameSettings.ZOOM_STRETCH1)) == true ||
           value.equals(String.valueOf(GameSettings.ZOOM_STRETCH2)) == true){
            zoomWidth.setEnabled(false);
            zoomHeight.setEnabled(false);
            zoomStretch.setEnabled(false);
        }
        else if(value.equals(String.valueOf(GameSettings.ZOOM_CUSTOM)) == true){
            // Only custom zoom makes them editable; any value not listed here leaves the enabled
            // states as they were.
            zoomWidth.setEnabled(true);
            zoomHeight.setEnabled(true);
            zoomStretch.setEnabled(true);
        }
        return true;
    }

    // 設定したい項目に応じて処理を変化させます
    boolean changeValue(Preference preference, Object newValue, boolean zeroOverFlag, boolean zeroOnlyFlag){
        // Validates a typed value; a false return makes the preference refuse it so the stored
        // value stays.
        String value = newValue.toString();
        // Empty or whitespace-only text is rejected for every key, names included.
        if(value == null || (value.trim()).equals("")){
            return false;
        }
        else if(zeroOverFlag == true){
            // Numeric rules apply only when zeroOverFlag is set; otherwise any non-blank text,
            // such as a name, is accepted.
            try{
                // Leading zeros are refused: "07" and "00" fail, while a single "0" goes on to the
                // zero check.
                if(value.length() >= 2 && value.startsWith("0") == true){
                    // 先頭が 0 の数値はエラーにします
                    return false;
                }
                // Text that is not a whole int, including text with surrounding spaces or a number
                // beyond the int range, throws and is rejected in the catch.
                int num = Integer.parseInt(value);
                // "-5" passes the leading-zero test but is rejected here.
                if(num < 0){
                    return false;
                }
                else if(zeroOnlyFlag == false && num == 0){
                    // zeroOnlyFlag admits zero: "0" is accepted with it and rejected without it,
                    // so flags (true, true) mean zero or more and (true, false) mean one or more.
                    return false;
                }
            }
            catch(NumberFormatException e){
                return false;
            }
        }
        return true;
    }
    
    // 設定したい項目に応じて処理を変化させます
    boolean changeValueRange(Preference preference, Object newValue, int min, int max){
        // Accepts only a whole number between two bounds read from string resources, both ends
        // inclusive.
        String value = newValue.toString();
        if(value == null || (value.trim()).equals("")){
            return false;
        }
        else if(value.length() >= 2 && value.startsWith("0") == true){
            // 先頭が 0 の数値はエラーにします
            return false;
        }
        else{
            // Parsing is separate from the range test so that text beyond the int range is
            // rejected instead of throwing.
            int num;
            try{
                num = Integer.parseInt(value);
            }
            catch(NumberFormatException e){
                // A number too long for an int is out of range as well
                return false;
            }
            // Bounds are parsed from resource strings on each call; with bounds 0 and 100, "100"
            // is accepted, "101" and "-1" are rejected, and "050" was already refused by the
            // leading-zero test.
            if(Integer.parseInt(getStringById(min)) > num){
                return false;
            }
            else if(Integer.parseInt(getStringById((max))) < num){
                return false;
            }
        }
        return true;
    }

    // 全ての設定をデフォルトにリセットします。
    void resetSettings(){
        ((ListPreference)getPreference("opponent"))
            .setValue(getStringById(R.string.pd_opponent));
        ((ListPreference)getPreference("ai_level"))
            .setValue(getStringById(R.string.pd_ai_level));
        ((EditTextPreference)getPreference("player_name"))
            .setText(getStringById(R.string.pd_player_name));
        ((EditTextPreference)getPreference("ai_name"))
            .setText(getStringById(R.string.pd_ai_name));
        ((CheckBoxPreference)getPreference("showing_names"))
            .setChecked(getBooleanById(R.string.pd_showing_names));
        ((EditTextPreference)getPreference("player_name_size"))
            .setText(getStringById(R.string.pd_player_name_size));
        ((ListPreference)getPreference("first_dealer"))
            .setValue(getStringById(R.string.pd_first_dealer));
        ((ListPreference)getPreference("variant"))
            .setValue(getStringById(R.string.pd_variant));
        ((ListPreference)getPreference("end_game"))
            .setValue(getStringById(R.string.pd_end_game));
        ((EditTextPreference)getPreference("end_game_points"))
            .setText(getStringById(R.string.pd_end_game_points));
        ((ListPreference)getPreference("points"))
            .setValue(getStringById(R.string.pd_points));
        ((EditTextPreference)getPreference("pt_carte_blanche"))
            .setText(getStringById(R.string.pd_pt_carte_blanche));
        ((EditTextPreference)getPreference("pt_sequence"))
            .setText(getStringById(R.string.pd_pt_sequence));
        ((EditTextPreference)getPreference("pt_sequence_trump"))
            .setText(getStringById(R.string.pd_pt_sequence_trump));
        ((EditTextPreference)getPreference("pt_marriage"))
            .setText(getStringById(R.string.pd_pt_marriage));
        ((EditTextPreference)getPreference("pt_marriage_royal"))
            .setText(getStringById(R.string.pd_pt_marriage_royal));
        ((EditTextPreference)getPreference("pt_bezique"))
            .setText(getStringById(R.string.pd_pt_bezique));
        ((EditTextPreference)getPreference("pt_bezique_double"))
            .setText(getStringById(R.string.pd_pt_bezique_double));
        ((EditTextPreference)getPreference("pt_bezique_treble"))
            .setText(getStringById(R.string.pd_pt_bezique_treble));
        ((EditTextPreference)getPreference("pt_bezique_quadruple"))
            .setText(getStringById(R.string.pd_pt_bezique_quadruple));
        ((EditTextPreference)getPreference("pt_bezique_quintuple"))
            .setText(getStringById(R.string.pd_pt_bezique_quintuple));
        ((EditTextPreference)getPreference("pt_four_aces"))
            .setText(getStringById(R.string.pd_pt_four_aces));
        ((EditTextPreference)getPreference("pt_four_tens"))
            .setText(getStringById(R.string.pd_pt_four_tens));
        ((EditTextPreference)getPreference("pt_four_kings"))
            .setText(getStringById(R.string.pd_pt_four_kings));
        ((EditTextPreference)getPreference("pt_four_queens"))
            .setText(getStringById(R.string.pd_pt_four_queens));
        ((EditTextPreference)getPreference("pt_four_jacks"))
            .setText(getStringById(R.string.pd_pt_four_jacks));
        ((EditTextPreference)getPreference("pt_four_trump_aces"))
            .setText(getStringById(R.string.pd_pt_four_trump_aces));
        ((EditTextPreference)getPreference("pt_four_trump_tens"))
            .setText(getStringById(R.string.pd_pt_four_trump_tens));
        ((EditTextPreference)getPreference("pt_four_trump_kings"))
            .setText(getStringById(R.string.pd_pt_four_trump_kings));
        ((EditTextPreference)getPreference("pt_four_trump_queens"))
            .setText(getStringById(R.string.pd_pt_four_trump_queens));
        ((EditTextPreference)getPreference("pt_four_trump_jacks"))
            .setText(getStringById(R.string.pd_pt_four_trump_jacks));
        ((EditTextPreference)getPreference("pt_five_trump_aces"))
            .setText(getStringById(R.string.pd_pt_five_trump_aces));
        ((EditTextPreference)getPreference("pt_five_trump_tens"))
            .setText(getStringById(R.string.pd_pt_five_trump_tens));
        ((EditTextPreference)getPreference("pt_five_trump_kings"))
            .setText(getStringById(R.string.pd_pt_five_trump_kings));
        ((EditTextPreference)getPreference("pt_five_trump_queens"))
            .setText(getStringById(R.string.pd_pt_five_trump_queens));
        ((EditTextPreference)getPreference("pt_five_trump_jacks"))
            .setText(getStringById(R.string.pd_pt_five_trump_jacks));
        ((EditTextPreference)getPreference("pt_trump_seven"))
            .setText(getStringById(R.string.pd_pt_trump_seven));
        ((EditTextPreference)getPreference("pt_last_trick_point"))
            .setText(getStringById(R.string.pd_pt_last_trick_point));
        ((EditTextPreference)getPreference("pt_game_point"))
            .setText(getStringById(R.string.pd_pt_game_point));
        ((EditTextPreference)getPreference("pt_rubicon"))
            .setText(getStringById(R.string.pd_pt_rubicon));
        ((EditTextPreference)getPreference("pt_brisque"))
            .setText(getStringById(R.string.pd_pt_brisque));
        ((ListPreference)getPreference("rubicon"))
            .setValue(getStringById(R.string.pd_rubicon));
        ((ListPreference)getPreference("trump_suit"))
            .setValue(getStringById(R.string.pd_trump_suit));
        ((ListPreference)getPreference("meld_type"))
            .setValue(getStringById(R.string.pd_meld_type));
        ((ListPreference)getPreference("final_score"))
            .setValue(getStringById(R.string.pd_final_score));
        ((ListPreference)getPreference("trump_seven"))
            .setValue(getStringById(R.string.pd_trump_seven));
        ((ListPreference)getPreference("bezique_suit"))
            .setValue(getStringById(R.string.pd_bezique_suit));
        ((ListPreference)getPreference("brisque_score"))
            .setValue(getStringById(R.string.pd_brisque_score));
        ((ListPreference)getPreference("quartet_double"))
            .setValue(getStringById(R.string.pd_quartet_double));
        ((ListPreference)getPreference("trick"))
            .setValue(getStringById(R.string.pd_trick));
        ((ListPreference)getPreference("last_tricks"))
            .setValue(getStringById(R.string.pd_last_tricks));
        ((CheckBoxPreference)getPreference("auto_draw"))
            .setChecked(getBooleanById(R.string.pd_auto_draw));
        ((CheckBoxPreference)getPreference("auto_meld"))
            .setChecked(getBooleanById(R.string.pd_auto_meld));
        ((CheckBoxPreference)getPreference("face_down"))
            .setChecked(getBooleanById(R.string.pd_face_down));
        ((ListPreference)getPreference("sort"))
            .setValue(getStringById(R.string.pd_sort));
        ((ListPreference)getPreference("animation"))
            .setValue(getStringById(R.string.pd_animation));
        ((EditTextPreference)getPreference("animation_rate"))
            .setText(getStringById(R.string.pd_animation_rate));
        ((EditTextPreference)getPreference("animation_cut"))
            .setText(getStringById(R.string.pd_animation_cut));
        ((EditTextPreference)getPreference("animation_message"))
            .setText(getStringById(R.string.pd_animation_message));
        ((EditTextPreference)getPreference("animation_trick"))
            .setText(getStringById(R.string.pd_animation_trick));
        ((EditTextPreference)getPreference("frame_rate"))
            .setText(getStringById(R.string.pd_frame_rate));
        ((ListPreference)getPreference("button_position"))
            .setValue(getStringById(R.string.pd_button_position));
        ((ListPreference)getPreference("button_size"))
            .setValue(getStringById(R.string.pd_button_size));
        ((ListPreference)getPreference("button_image"))
            .setValue(getStringById(R.string.pd_button_image));
        ((CheckBoxPreference)getPreference("confirm"))
            .setChecked(getBooleanById(R.string.pd_confirm));
        ((ListPreference)getPreference("control"))
            .setValue(getStringById(R.string.pd_control));
        ((ListPreference)getPreference("bg_color"))
            .setValue(getStringById(R.string.pd_bg_color));
        ((EditTextPreference)getPreference("bg_color_red"))
            .setText(getStringById(R.string.pd_bg_color_red));
        ((EditTextPreference)getPreference("bg_color_green"))
            .setText(getStringById(R.string.pd_bg_color_green));
        ((EditTextPreference)getPreference("bg_color_blue"))
            .setText(getStringById(R.string.pd_bg_color_blue));
        ((ListPreference)getPreference("card_back"))
            .setValue(getStringById(R.string.pd_card_back));
        ((ListPreference)getPreference("card_face"))
            .setValue(getStringById(R.string.pd_card_face));
        ((ListPreference)getPreference("graphics_quality"))
            .setValue(getStringById(R.string.pd_graphics_quality));
        ((CheckBoxPreference)getPreference("save"))
            .setChecked(getBooleanById(R.string.pd_save));
        ((ListPreference)getPreference("screen_orientation"))
            .setValue(getStringById(R.string.pd_screen_orientation));
        ((ListPreference)getPreference("screen_size"))
            .setValue(getStringById(R.string.pd_screen_size));
        ((CheckBoxPreference)getPreference("sound"))
            .setChecked(getBooleanById(R.string.pd_sound));
        ((EditTextPreference)getPreference("sound_volume"))
            .setText(getStringById(R.string.pd_sound_volume));
        ((CheckBoxPreference)getPreference("title_bar"))
            .setChecked(getBooleanById(R.string.pd_title_bar));
        ((ListPreference)getPreference("theme"))
            .setValue(getStringById(R.string.pd_theme));
        ((CheckBoxPreference)getPreference("full_screen"))
            .setChecked(getBooleanById(R.string.pd_full_screen));
        ((ListPreference)getPreference("zoom"))
            .setValue(getStringById(R.string.pd_zoom));
        ((EditTextPreference)getPreference("zoom_width"))
            .setText(getStringById(R.string.pd_zoom_width));
        ((EditTextPreference)getPreference("zoom_height"))
            .setText(getStringById(R.string.pd_zoom_height));
        ((CheckBoxPreference)getPreference("zoom_stretch"))
            .setChecked(getBooleanById(R.string.pd_zoom_stretch));
        ((CheckBoxPreference)getPreference("turning_on"))
            .setChecked(getBooleanById(R.string.pd_turning_on));
        ((ListPreference)getPreference("discoverable"))
            .setValue(getStringById(R.string.pd_discoverable));
        ((EditTextPreference)getPreference("port"))
            .setText(getStringById(R.string.pd_port));
        ((EditTextPreference)getPreference("online_name"))
            .setText(getStringById(R.string.pd_online_name));
        ((EditTextPreference)getPreference("log_size"))
            .setText(getStringById(R.string.pd_log_size));
        ((EditTextPreference)getPreference("replay_interval"))
            .setText(getStringById(R.string.pd_replay_interval));
    }

    // 整数値の設定を取得します
    int getIntegerPreference(String key, int defautId){
        // Reads the stored string, falling back to the resource default, and parses it; a
        // non-numeric stored value throws NumberFormatException.
        String defaut_value = getResources().getString(defautId);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String value = pref.getString(key, defaut_value);
        return Integer.parseInt(value);
    }
    
    /**
     * Looks up a preference in whichever holder is active for this platform level; both load the
     * same XML, so keys are the same on both paths.
     */
    Preference getPreference(String key){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            MyPreferenceFragment preferenceFragment = (MyPreferenceFragment)getFragmentManager()
                .findFragmentById(android.R.id.content);
            // Needs the fragment's transaction to have run and its XML to be loaded; before that,
            // findFragmentById returns null.
            return preferenceFragment.findPreference(key);
        }
        else{
            // Activity-level lookup, used only below Honeycomb where the activity holds the
            // preferences.
            return getPreferenceScreen().findPreference(key);
        }
    }
    
    String getStringById(int id){
        Resources resources = getResources();
        return resources.getString(id);
    }
    
    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case; any other resource text
     * means false.
     */
    boolean getBooleanById(int id){
        String value = getStringById(id).toString();
        return Boolean.parseBoolean(value);
    }

    // 新しい preference 用のウィンドウクラス
    public static class MyPreferenceFragment extends PreferenceFragment 
        implements OnSharedPreferenceChangeListener {
        /**
         * Back-reference to the hosting activity; listener setup, summary refresh and click
         * handling are all delegated to it.
         */
        Preferences pref;

        /**
         * Must be called before the fragment is attached; without it onActivityCreated skips
         * setup.
         */
        public void setPreferences(Preferences pref1){
            pref = pref1;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this fragment instance across configuration changes instead of recreating it.
            setRetainInstance(true);
            // Loads the same preference XML as the old path, so keys and getPreference lookups are
            // identical on both paths.
            addPreferencesFromResource(R.xml.preferences);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // Setup waits until here because the activity's getPreference finds this fragment
            // through the fragment manager, which works once the fragment is attached and its
            // preferences are loaded.
            super.onActivityCreated(savedInstanceState);
            // アクティビティが設定されていない場合
            if(pref == null){
                // A fragment created without setPreferences shows the preferences but installs no
                // change listeners and sets no summaries here.
                return;
            }

            // 各 preference に対するイベントを登録します。
            pref.setEventListener();
            // summary を設定します。
            pref.setSummary();
        }
        
        /**
         * Every stored change on this path refreshes all summaries and enabled states through the
         * activity.
         */
        public void onSharedPreferenceChanged(SharedPreferences shardPreferences, String key){
            // summary を設定します。
            pref.setSummary();
        }
        
        /**
         * Forwards clicks so the reset, log and statistics dialogs also open on this path.
         */
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference){
            return pref.setPreferenceClickEvent(preference);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered only while resumed, matching the unregister in onPause; the refresh that
            // follows shows values changed while the screen was not resumed.
            getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
            // summary を設定します。
            pref.setSummary();
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Only delegates; no extra state is saved.
            super.onSaveInstanceState(outState);
        }
    }
    
    // preference の選択を変えた時に呼び出されます。
    class PreferenceChangeListener implements OnPreferenceChangeListener
    {
        /**
         * Key this listener was created for; each instance handles exactly one preference.
         */
        String key;

        public PreferenceChangeListener(String key){
            this.key = key;
        }

        @Override
        public boolean onPreferenceChange(Preference pref, Object value){
            // Keys are compared with ==, which matches only because the constructor arguments in
            // setEventListener are the same string literals and Java interns literals; a key built
            // at runtime would fall through to the final return true. A false return refuses the
            // edit.
            if(key == "player_name"){
                // プレイヤー名の設定です
                return changeValue(pref, value, false, false);
            }
            else if(key == "ai_name"){
                // コンピュータ名の設定です
                return changeValue(pref, value, false, false);
            }
            else if(key == "player_name_size"){
                // Name size must be a whole number of one or more.
                return changeValue(pref, value, true, false);
            }
            else if(key == "variant"){
                // setVariant and the other set methods always return true; they accept the choice
                // and rewrite dependent items before it is stored.
                return setVariant(String.valueOf(value));
            }
            else if(key == "points"){
                // ゲームのポイント数が変わった場合
                return setPoints(String.valueOf(value));
            }
            else if(key == "end_game"){
                return setEndGame(String.valueOf(value));
            }
            else if(key == "animation"){
                return setAnimation(String.valueOf(value));
            }
            else if(key == "animation_rate"){
                // Range checks take the bounds as resource IDs, resolved inside changeValueRange.
                return changeValueRange(pref, value, 
                                        R.string.pd_animation_rate_min, R.string.pd_animation_rate_max);
            }
            else if(key == "animation_message"){
                // Message and trick delays accept zero or more.
                return changeValue(pref, value, true, true);
            }
            else if(key == "animation_trick"){
                return changeValue(pref, value, true, true);
            }
            else if(key == "frame_rate"){
                // Frame rate must be one or more.
                return changeValue(pref, value, true, false);
            }
            else if(key == "bg_color"){
                return setBackgroundColor(String.valueOf(value));
            }
            else if(key == "bg_color_red"){
                return changeValueRange(pref, value, 
                                        R.string.pd_bg_color_red_min, R.string.pd_bg_color_red_max);
            }
            else if(key == "bg_color_green"){
                return changeValueRange(pref, value, 
                                        R.string.pd_bg_color_green_min, R.string.pd_bg_color_green_max);
            }
            else if(key == "bg_color_blue"){
                return changeValueRange(pref, value, 
                                        R.string.pd_bg_color_blue_min, R.string.pd_bg_color_blue_max);
            }
            else if(key == "sound_volume"){
                return changeValueRange(pref, value, 
                                        R.string.pd_sound_volume_min, R.string.pd_sound_volume_max);
            }
            else if(key == "zoom_width"){
                return changeValueRange(pref, value, 
                                        R.string.pd_zoom_min, R.string.pd_zoom_max);
            }
            else if(key == "zoom_height"){
                return changeValueRange(pref, value, 
                                        R.string.pd_zoom_min, R.string.pd_zoom_max);
            }
            else if(key == "port"){
                // Port and log size accept zero or more.
                return changeValue(pref, value, true, true);
            }
            else if(key == "log_size"){
                return changeValue(pref, value, true, true);
            }
            else if(key == "replay_interval"){
                // Replay interval must be one or more.
                return changeValue(pref, value, true, false);
            }
            // Keys without a rule here accept every value.
            return true;
        }
    }
}
