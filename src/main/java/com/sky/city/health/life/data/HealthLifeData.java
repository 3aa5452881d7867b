/*
 * Builds the fixed list of yes/no style questions for the health-life test. Each call returns a
 * new ArrayList of Choice objects, each made from a number and a text. Entries 1 to 60 carry the
 * questions, numbered so that each number equals its position in the list. Entry 0 holds the text
 * "测试" and entry 61 an empty text, so the list has 62 entries in all.
 */
package com.sky.city.health.life.data;

import com.sky.city.health.life.entity.Choice;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康生活馆相关数据初始化类
 */
public class HealthLifeData {
    /**
     * 初始化测试数据
     */
    public static List<Choice> getTestData()   {
        // A fresh list is built on every call, so a caller can change or reorder it without
        // affecting later callers.
        List<Choice> dataList = new ArrayList<>();
        // This first entry is not a question. It keeps each question's number equal to its list
        // index, so question 1 sits at index 1.
        dataList.add(new Choice(0, "测试"));
        dataList.add(new Choice(1, "您手脚发凉吗？"));
        dataList.add(new Choice(2, "您胃脘部、背部或腰膝部怕冷吗？"));
        dataList.add(new Choice(3, "您感到怕冷、衣服比别人穿得多吗？"));
        dataList.add(new Choice(4, "您比一般人耐受不了寒冷（冬天的寒冷，夏天的冷空调、电扇等）吗？"));
        dataList.add(new Choice(5, "您比别人容易患感冒吗？"));
        dataList.add(new Choice(6, "您吃（喝）凉的东西会感到不舒服或者怕吃（喝）凉东西吗？"));
        dataList.add(new Choice(7, "您受凉或吃（喝）凉东西后，容易腹泻（拉肚子）吗？"));
        dataList.add(new Choice(8, "您感到手脚心发热吗？"));
        dataList.add(new Choice(9, "您感觉身体脸上发热吗？"));
        dataList.add(new Choice(10, "您皮肤或口唇干吗？"));
        dataList.add(new Choice(11, "您口唇的颜色比一般人红吗？"));
        dataList.add(new Choice(12, "您容易便秘或大便干燥吗？"));
        dataList.add(new Choice(13, "您面部两颧潮红或偏红吗？"));
        dataList.add(new Choice(14, "您感到眼睛干涩吗？"));
        dataList.add(new Choice(15, "您感到口干咽燥、总想喝水吗?"));
        dataList.add(new Choice(16, "您容易疲乏吗？"));
        dataList.add(new Choice(17, "您容易气短（呼吸短促，接不上气）吗？"));
        dataList.add(new Choice(18, "您容易心慌吗？"));
        dataList.add(new Choice(19, "您容易头晕或站起时晕眩吗？"));
        dataList.add(new Choice(20, "您喜欢安静、懒得说话吗？"));
        dataList.add(new Choice(21, "您说话声音低弱无力吗？"));
        dataList.add(new Choice(22, "您活动量稍大就容易出虚汗吗？"));
        dataList.add(new Choice(23, "您感到胸闷或腹部胀满吗？"));
        dataList.add(new Choice(24, "您感到身体沉重不轻松或不爽快吗？"));
        dataList.add(new Choice(25, "您腹部肥满松软吗？"));
        dataList.add(new Choice(26, "您有额部油脂分泌多的现象吗？"));
        dataList.add(new Choice(27, "您上眼睑比别人肿（上眼睑有轻微隆起的现象）吗？"));
        dataList.add(new Choice(28, "您嘴里有粘粘的感觉吗？"));
        dataList.add(new Choice(29, "您平时痰多，特别是咽喉部总感到有痰堵着吗？"));
        dataList.add(new Choice(30, "您舌苔厚腻或有舌苔厚厚的感觉吗？"));
        dataList.add(new Choice(31, "您面部或鼻部有油腻感或者油亮发光吗？"));
        dataList.add(new Choice(32, "您容易生痤疮或疮疖吗？"));
        dataList.add(new Choice(33, "您感到口苦或嘴里有异味吗？"));
        dataList.add(new Choice(34, "您大便粘滞不爽、有解不尽的感觉吗？"));
        dataList.add(new Choice(35, "您小便时尿道有发热感、尿色浓（深）吗？"));
        dataList.add(new Choice(36, "您的阴囊部位潮湿吗？"));
        dataList.add(new Choice(37, "您的皮肤在不知不觉中会出现青紫瘀斑（皮下出血）吗？"));
        dataList.add(new Choice(38, "您两颧部有细微红丝吗？"));
        dataList.add(new Choice(39, "您身体上有哪里疼痛吗？"));
        dataList.add(new Choice(40, "您面色晦暗或容易出现褐斑吗？"));
        dataList.add(new Choice(41, "您容易有黑眼圈吗？"));
        dataList.add(new Choice(42, "您容易忘事（健忘）吗？"));
        dataList.add(new Choice(43, "您口唇颜色偏黯吗？"));
        dataList.add(new Choice(44, "您没有感冒时也会打喷嚏吗？"));
        dataList.add(new Choice(45, "您没有感冒时也会鼻塞、流鼻涕吗？"));
        dataList.add(new Choice(46, "您有因季节变化、温度变化或异味等原因而咳喘的现象吗？"));
        dataList.add(new Choice(47, "您容易过敏（对药物、食物、气味、花粉或在季节交替、气候变化时）吗？"));
        dataList.add(new Choice(48, "您的皮肤容易起荨麻疹（风团、风疹块、风疙瘩）吗？"));
        dataList.add(new Choice(49, "您的皮肤因过敏出现过紫癜（紫红色瘀点、瘀斑）吗？"));
        dataList.add(new Choice(50, "您的皮肤一抓就红、并出现抓痕吗？"));
        dataList.add(new Choice(51, "您感到闷闷不乐、情绪低沉吗？"));
        dataList.add(new Choice(52, "您容易精神紧张、焦虑不安吗？"));
        dataList.add(new Choice(53, "您多愁善感、感情脆弱吗？"));
        dataList.add(new Choice(54, "您容易感到害怕或受到惊吓吗？"));
        dataList.add(new Choice(55, "您胁肋部或乳房胀痛吗？"));
        dataList.add(new Choice(56, "您无缘无故叹气吗？"));
        dataList.add(new Choice(57, "您咽喉部有异物感，且吐之不出、咽之不下吗？"));
        // Questions 58 and 59 are worded so that a yes answer is favourable, unlike the symptom
        // questions around them. Code that totals answers sees them in the same list with no
        // separate flag.
        dataList.add(new Choice(58, "您精力充沛吗？"));
        dataList.add(new Choice(59, "您能适应外界自然和社会环境的变化吗？"));
        dataList.add(new Choice(60, "您容易失眠吗？"));
        // The last entry has empty text and closes the list at index 61. Code that walks every
        // entry gets 62 items, including this one and entry 0.
        dataList.add(new Choice(61, ""));

        return dataList;
    }
}
