/*
 * Builds an ExerciseTabContent from a JSON object by reading seven arrays of objects and one array
 * of strings under fixed keys, turning each element into a model through GsonUtil, and passing the
 * lists with the columnName, id and typeId values to the constructor. All eight lists are filled
 * the same way: a missing array gives an empty list, and any element that GsonUtil returns as null
 * is dropped. For the seven object arrays, an element that org.json cannot read as an object is
 * logged and skipped.
 */
package com.ixnoro.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ixnoro.api.model.home.HomeHeadInfo;
import com.ixnoro.utils.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseTabContentDeserializer implements JsonDeserializer<ExerciseTabContent> {
    @Override
    public ExerciseTabContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Gson's getAsJsonObject throws IllegalStateException when the root is not an object, so
        // only an object root reaches the array reads below.
        JsonObject jsonObject = json.getAsJsonObject();
        List<OnlineFitnessCourse> smallArr = new ArrayList<>();
        // Gson's getAsJsonArray returns null when the key is absent, which is why every loop bound
        // tests for null.
        JsonArray smallArrObj = jsonObject.getAsJsonArray("smallList");
        // A null array gives a bound of zero, so the loop body never runs and smallArr stays empty
        // rather than failing.
        for (int i = 0; i < (smallArrObj == null ? 0 : smallArrObj.size()); i++) {
            try {
                // Each element is first parsed by org.json, so an element that is not an object,
                // such as 5 or "x", throws JSONException here before GsonUtil sees it.
                JSONObject jsonObject1 = new JSONObject(smallArrObj.get(i).toString());
                // The org.json object is turned back into text so that GsonUtil can bind it to the
                // model class.
                OnlineFitnessCourse model1 = GsonUtil.fromJson(jsonObject1.toString(), OnlineFitnessCourse.class);
                if (model1 != null) {
                    smallArr.add(model1);
                }
            } catch (JSONException e) {
                // The exception is caught inside the loop, so one bad element is skipped and the
                // rest of the array is still read.
                e.printStackTrace();
            }
        }

        // The planList, articleList, userList, talkList, dictValues and sysConfigs loops repeat
        // the smallList steps, each with its own key and model class.
        List<ExerciseBasePopular> planArr = new ArrayList<>();
        JsonArray planArrObj = jsonObject.getAsJsonArray("planList");
        for (int i = 0; i < (planArrObj == null ? 0 : planArrObj.size()); i++) {
            try {
                JSONObject jsonObject1 = new JSONObject(planArrObj.get(i).toString());
                ExerciseBasePopular model2 = GsonUtil.fromJson(jsonObject1.toString(), ExerciseBasePopular.class);
                if (model2 != null) {
                    planArr.add(model2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<ExerciseGoodArticle> articleArr = new ArrayList<>();
        JsonArray articleArrObj = jsonObject.getAsJsonArray("articleList");
        for (int i = 0; i < (articleArrObj == null ? 0 : articleArrObj.size()); i++) {
            try {
                JSONObject jsonObject1 = new JSONObject(articleArrObj.get(i).toString());
                ExerciseGoodArticle model3 = GsonUtil.fromJson(jsonObject1.toString(), ExerciseGoodArticle.class);
                if (model3 != null) {
                    articleArr.add(model3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<ExerciseGotTalent> userArr = new ArrayList<>();
        JsonArray userArrObj = jsonObject.getAsJsonArray("userList");
        for (int i = 0; i < (userArrObj == null ? 0 : userArrObj.size()); i++) {
            try {
                JSONObject jsonObject1 = new JSONObject(userArrObj.get(i).toString());
                ExerciseGotTalent model4 = GsonUtil.fromJson(jsonObject1.toString(), ExerciseGotTalent.class);
                if (model4 != null) {
                    userArr.add(model4);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<ExerciseTopic> talkArr = new ArrayList<>();
        JsonArray talkArrObj = jsonObject.getAsJsonArray("talkList");
        for (int i = 0; i < (talkArrObj == null ? 0 : talkArrObj.size()); i++) {
            try {
                JSONObject jsonObject1 = new JSONObject(talkArrObj.get(i).toString());
                ExerciseTopic model5 = GsonUtil.fromJson(jsonObject1.toString(), ExerciseTopic.class);
                if (model5 != null) {
                    talkArr.add(model5);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // dictValues and sysConfigs are bound to nested types of HomeHeadInfo.
        List<HomeHeadInfo.DictValue> dictValueArr = new ArrayList<>();
        JsonArray dictValueArrObj = jsonObject.getAsJsonArray("dictValues");
        for (int i = 0; i < (dictValueArrObj == null ? 0 : dictValueArrObj.size()); i++) {
            try {
                JSONObject jsonObject1 = new JSONObject(dictValueArrObj.get(i).toString());
                HomeHeadInfo.DictValue model6 = GsonUtil.fromJson(jsonObject1.toString(), HomeHeadInfo.DictValue.class);
                if (model6 != null) {
                    dictValueArr.add(model6);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<HomeHeadInfo.SysConfig> configArr = new ArrayList<>();
        JsonArray configArrObj = jsonObject.getAsJsonArray("sysConfigs");
        for (int i = 0; i < (configArrObj == null ? 0 : configArrObj.size()); i++) {
            try {
                JSONObject jsonObject1 = new JSONObject(configArrObj.get(i).toString());
                HomeHeadInfo.SysConfig model7 = GsonUtil.fromJson(jsonObject1.toString(), HomeHeadInfo.SysConfig.class);
                if (model7 != null) {
                    configArr.add(model7);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<String> cabArr = new ArrayList<>();
        JsonArray cabArrObj = jsonObject.getAsJsonArray("tag");
        // This loop has no org.json step and no try block, so a string element goes straight to
        // GsonUtil.
        for (int i = 0; i < (cabArrObj == null ? 0 : cabArrObj.size()); i++) {
            // Each tag is a plain string, read as it stands rather than as a JSON object.
            String cab = GsonUtil.fromJson(cabArrObj.get(i).toString(), String.class);
            // Elements that GsonUtil returns as null are left out, the same as in the object
            // lists.
            if (cab != null) {
                cabArr.add(cab);
            }
        }

        // The null checks cover only absent keys: {"id":7} gives columnName "", id 7, typeId 0 and
        // empty lists, while a key given as JSON null is a JsonNull element and goes to the
        // getter. typeId is the last constructor argument, after the eight lists.
        return new ExerciseTabContent(jsonObject.get("columnName") == null ? "" : jsonObject.get("columnName").getAsString(),
                jsonObject.get("id") == null ? 0 : jsonObject.get("id").getAsInt(),
                smallArr, planArr, articleArr, userArr, talkArr, dictValueArr, configArr, cabArr, jsonObject.get("typeId") == null ? 0 : jsonObject.get("typeId").getAsInt());
    }
}
