/*
 * Maps text tags of the form <emo>N</emo> to drawable resource ids, so the images can be looked up
 * by tag. A static block fills EMOTION_CLASSIC_MAP once, when the class loads. getImgByName looks
 * up a single tag for a given type, and getEmojiMap returns the whole map for that type. Type 1 is
 * the only type either method recognises: any other type yields -1 from getImgByName and the
 * shared empty map from getEmojiMap. All state is static and shared by every caller.
 */
package com.torvevo.wujiang.ui.emotionkeyboardview.utils;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.torvevo.wujiang.R;

/**
 * Holds no instance state; every method is static, so callers never need an instance.
 */
public class EmotionUtils {
    /**
     * The only type value handled by both switches below; any other int takes the empty-result
     * paths.
     */
    public static final int EMOTION_CLASSIC_TYPE = 1;

    /**
     * Returned by getEmojiMap for unknown types, so callers get an empty map instead of null. It
     * is public and mutable, so anything a caller puts here shows up for every later unknown type.
     */
    public static ArrayMap<String, Integer> EMPTY_MAP = new ArrayMap<>();
    /**
     * Holds 135 entries, with keys <emo>0</emo> through <emo>134</emo>, each mapped to the
     * drawable with the same number, e.g. <emo>7</emo> to R.drawable.em_7. Keys match only by
     * exact string equality, so <emo>07</emo> or a tag with spaces is not found.
     */
    public static ArrayMap<String, Integer> EMOTION_CLASSIC_MAP = new ArrayMap<>();

    static {
        // Runs once, when the class is first used and before any method can read the map. The
        // entries are written in ascending order, but that order has no effect on lookups, which
        // go by key.
        EMOTION_CLASSIC_MAP.put("<emo>0</emo>",        R.drawable.em_0);
        EMOTION_CLASSIC_MAP.put("<emo>1</emo>",        R.drawable.em_1);
        EMOTION_CLASSIC_MAP.put("<emo>2</emo>",        R.drawable.em_2);
        EMOTION_CLASSIC_MAP.put("<emo>3</emo>",        R.drawable.em_3);
        EMOTION_CLASSIC_MAP.put("<emo>4</emo>",        R.drawable.em_4);
        EMOTION_CLASSIC_MAP.put("<emo>5</emo>",        R.drawable.em_5);
        EMOTION_CLASSIC_MAP.put("<emo>6</emo>",        R.drawable.em_6);
        EMOTION_CLASSIC_MAP.put("<emo>7</emo>",        R.drawable.em_7);
        EMOTION_CLASSIC_MAP.put("<emo>8</emo>",        R.drawable.em_8);
        EMOTION_CLASSIC_MAP.put("<emo>9</emo>",        R.drawable.em_9);
        EMOTION_CLASSIC_MAP.put("<emo>10</emo>",        R.drawable.em_10);
        EMOTION_CLASSIC_MAP.put("<emo>11</emo>",        R.drawable.em_11);
        EMOTION_CLASSIC_MAP.put("<emo>12</emo>",        R.drawable.em_12);
        EMOTION_CLASSIC_MAP.put("<emo>13</emo>",        R.drawable.em_13);
        EMOTION_CLASSIC_MAP.put("<emo>14</emo>",        R.drawable.em_14);
        EMOTION_CLASSIC_MAP.put("<emo>15</emo>",        R.drawable.em_15);
        EMOTION_CLASSIC_MAP.put("<emo>16</emo>",        R.drawable.em_16);
        EMOTION_CLASSIC_MAP.put("<emo>17</emo>",        R.drawable.em_17);
        EMOTION_CLASSIC_MAP.put("<emo>18</emo>",        R.drawable.em_18);
        EMOTION_CLASSIC_MAP.put("<emo>19</emo>",        R.drawable.em_19);
        EMOTION_CLASSIC_MAP.put("<emo>20</emo>",        R.drawable.em_20);

        // Blank lines only group the entries in tens and have no effect on the map.
        EMOTION_CLASSIC_MAP.put("<emo>21</emo>",        R.drawable.em_21);
        EMOTION_CLASSIC_MAP.put("<emo>22</emo>",        R.drawable.em_22);
        EMOTION_CLASSIC_MAP.put("<emo>23</emo>",        R.drawable.em_23);
        EMOTION_CLASSIC_MAP.put("<emo>24</emo>",        R.drawable.em_24);
        EMOTION_CLASSIC_MAP.put("<emo>25</emo>",        R.drawable.em_25);
        EMOTION_CLASSIC_MAP.put("<emo>26</emo>",        R.drawable.em_26);
        EMOTION_CLASSIC_MAP.put("<emo>27</emo>",        R.drawable.em_27);
        EMOTION_CLASSIC_MAP.put("<emo>28</emo>",        R.drawable.em_28);
        EMOTION_CLASSIC_MAP.put("<emo>29</emo>",        R.drawable.em_29);
        EMOTION_CLASSIC_MAP.put("<emo>30</emo>",        R.drawable.em_30);

        EMOTION_CLASSIC_MAP.put("<emo>31</emo>",        R.drawable.em_31);
        EMOTION_CLASSIC_MAP.put("<emo>32</emo>",        R.drawable.em_32);
        EMOTION_CLASSIC_MAP.put("<emo>33</emo>",        R.drawable.em_33);
        EMOTION_CLASSIC_MAP.put("<emo>34</emo>",        R.drawable.em_34);
        EMOTION_CLASSIC_MAP.put("<emo>35</emo>",        R.drawable.em_35);
        EMOTION_CLASSIC_MAP.put("<emo>36</emo>",        R.drawable.em_36);
        EMOTION_CLASSIC_MAP.put("<emo>37</emo>",        R.drawable.em_37);
        EMOTION_CLASSIC_MAP.put("<emo>38</emo>",        R.drawable.em_38);
        EMOTION_CLASSIC_MAP.put("<emo>39</emo>",        R.drawable.em_39);
        EMOTION_CLASSIC_MAP.put("<emo>40</emo>",        R.drawable.em_40);

        EMOTION_CLASSIC_MAP.put("<emo>41</emo>",        R.drawable.em_41);
        EMOTION_CLASSIC_MAP.put("<emo>42</emo>",        R.drawable.em_42);
        EMOTION_CLASSIC_MAP.put("<emo>43</emo>",        R.drawable.em_43);
        EMOTION_CLASSIC_MAP.put("<emo>44</emo>",        R.drawable.em_44);
        EMOTION_CLASSIC_MAP.put("<emo>45</emo>",        R.drawable.em_45);
        EMOTION_CLASSIC_MAP.put("<emo>46</emo>",        R.drawable.em_46);
        EMOTION_CLASSIC_MAP.put("<emo>47</emo>",        R.drawable.em_47);
        EMOTION_CLASSIC_MAP.put("<emo>48</emo>",        R.drawable.em_48);
        EMOTION_CLASSIC_MAP.put("<emo>49</emo>",        R.drawable.em_49);
        EMOTION_CLASSIC_MAP.put("<emo>50</emo>",        R.drawable.em_50);

        EMOTION_CLASSIC_MAP.put("<emo>51</emo>",        R.drawable.em_51);
        EMOTION_CLASSIC_MAP.put("<emo>52</emo>",        R.drawable.em_52);
        EMOTION_CLASSIC_MAP.put("<emo>53</emo>",        R.drawable.em_53);
        EMOTION_CLASSIC_MAP.put("<emo>54</emo>",        R.drawable.em_54);
        EMOTION_CLASSIC_MAP.put("<emo>55</emo>",        R.drawable.em_55);
        EMOTION_CLASSIC_MAP.put("<emo>56</emo>",        R.drawable.em_56);
        EMOTION_CLASSIC_MAP.put("<emo>57</emo>",        R.drawable.em_57);
        EMOTION_CLASSIC_MAP.put("<emo>58</emo>",        R.drawable.em_58);
        EMOTION_CLASSIC_MAP.put("<emo>59</emo>",        R.drawable.em_59);
        EMOTION_CLASSIC_MAP.put("<emo>60</emo>",        R.drawable.em_60);

        EMOTION_CLASSIC_MAP.put("<emo>61</emo>",        R.drawable.em_61);
        EMOTION_CLASSIC_MAP.put("<emo>62</emo>",        R.drawable.em_62);
        EMOTION_CLASSIC_MAP.put("<emo>63</emo>",        R.drawable.em_63);
        EMOTION_CLASSIC_MAP.put("<emo>64</emo>",        R.drawable.em_64);
        EMOTION_CLASSIC_MAP.put("<emo>65</emo>",        R.drawable.em_65);
        EMOTION_CLASSIC_MAP.put("<emo>66</emo>",        R.drawable.em_66);
        EMOTION_CLASSIC_MAP.put("<emo>67</emo>",        R.drawable.em_67);
        EMOTION_CLASSIC_MAP.put("<emo>68</emo>",        R.drawable.em_68);
        EMOTION_CLASSIC_MAP.put("<emo>69</emo>",        R.drawable.em_69);
        EMOTION_CLASSIC_MAP.put("<emo>70</emo>",        R.drawable.em_70);

        EMOTION_CLASSIC_MAP.put("<emo>71</emo>",        R.drawable.em_71);
        EMOTION_CLASSIC_MAP.put("<emo>72</emo>",        R.drawable.em_72);
        EMOTION_CLASSIC_MAP.put("<emo>73</emo>",        R.drawable.em_73);
        EMOTION_CLASSIC_MAP.put("<emo>74</emo>",        R.drawable.em_74);
        EMOTION_CLASSIC_MAP.put("<emo>75</emo>",        R.drawable.em_75);
        EMOTION_CLASSIC_MAP.put("<emo>76</emo>",        R.drawable.em_76);
        EMOTION_CLASSIC_MAP.put("<emo>77</emo>",        R.drawable.em_77);
        EMOTION_CLASSIC_MAP.put("<emo>78</emo>",        R.drawable.em_78);
        EMOTION_CLASSIC_MAP.put("<emo>79</emo>",        R.drawable.em_79);
        EMOTION_CLASSIC_MAP.put("<emo>80</emo>",        R.drawable.em_80);

        EMOTION_CLASSIC_MAP.put("<emo>81</emo>",        R.drawable.em_81);
        EMOTION_CLASSIC_MAP.put("<emo>82</emo>",        R.drawable.em_82);
        EMOTION_CLASSIC_MAP.put("<emo>83</emo>",        R.drawable.em_83);
        EMOTION_CLASSIC_MAP.put("<emo>84</emo>",        R.drawable.em_84);
        EMOTION_CLASSIC_MAP.put("<emo>85</emo>",        R.drawable.em_85);
        EMOTION_CLASSIC_MAP.put("<emo>86</emo>",        R.drawable.em_86);
        EMOTION_CLASSIC_MAP.put("<emo>87</emo>",        R.drawable.em_87);
        EMOTION_CLASSIC_MAP.put("<emo>88</emo>",        R.drawable.em_88);
        EMOTION_CLASSIC_MAP.put("<emo>89</emo>",        R.drawable.em_89);
        EMOTION_CLASSIC_MAP.put("<emo>90</emo>",        R.drawable.em_90);

        EMOTION_CLASSIC_MAP.put("<emo>91</emo>",        R.drawable.em_91);
        EMOTION_CLASSIC_MAP.put("<emo>92</emo>",        R.drawable.em_92);
        EMOTION_CLASSIC_MAP.put("<emo>93</emo>",        R.drawable.em_93);
        EMOTION_CLASSIC_MAP.put("<emo>94</emo>",        R.drawable.em_94);
        EMOTION_CLASSIC_MAP.put("<emo>95</emo>",        R.drawable.em_95);
        EMOTION_CLASSIC_MAP.put("<emo>96</emo>",        R.drawable.em_96);
        EMOTION_CLASSIC_MAP.put("<emo>97</emo>",        R.drawable.em_97);
        EMOTION_CLASSIC_MAP.put("<emo>98</emo>",        R.drawable.em_98);
        EMOTION_CLASSIC_MAP.put("<emo>99</emo>",        R.drawable.em_99);
        // From 100 on the number has three digits; like the shorter keys above, it carries no zero
        // padding.
        EMOTION_CLASSIC_MAP.put("<emo>100</emo>",       R.drawable.em_100);

        EMOTION_CLASSIC_MAP.put("<emo>101</emo>",       R.drawable.em_101);
        EMOTION_CLASSIC_MAP.put("<emo>102</emo>",       R.drawable.em_102);
        EMOTION_CLASSIC_MAP.put("<emo>103</emo>",       R.drawable.em_103);
        EMOTION_CLASSIC_MAP.put("<emo>104</emo>",       R.drawable.em_104);
        EMOTION_CLASSIC_MAP.put("<emo>105</emo>",       R.drawable.em_105);
        EMOTION_CLASSIC_MAP.put("<emo>106</emo>",       R.drawable.em_106);
        EMOTION_CLASSIC_MAP.put("<emo>107</emo>",       R.drawable.em_107);
        EMOTION_CLASSIC_MAP.put("<emo>108</emo>",       R.drawable.em_108);
        EMOTION_CLASSIC_MAP.put("<emo>109</emo>",       R.drawable.em_109);
        EMOTION_CLASSIC_MAP.put("<emo>110</emo>",       R.drawable.em_110);

        EMOTION_CLASSIC_MAP.put("<emo>111</emo>",       R.drawable.em_111);
        EMOTION_CLASSIC_MAP.put("<emo>112</emo>",       R.drawable.em_112);
        EMOTION_CLASSIC_MAP.put("<emo>113</emo>",       R.drawable.em_113);
        EMOTION_CLASSIC_MAP.put("<emo>114</emo>",       R.drawable.em_114);
        EMOTION_CLASSIC_MAP.put("<emo>115</emo>",       R.drawable.em_115);
        EMOTION_CLASSIC_MAP.put("<emo>116</emo>",       R.drawable.em_116);
        EMOTION_CLASSIC_MAP.put("<emo>117</emo>",       R.drawable.em_117);
        EMOTION_CLASSIC_MAP.put("<emo>118</emo>",       R.drawable.em_118);
        EMOTION_CLASSIC_MAP.put("<emo>119</emo>",       R.drawable.em_119);
        EMOTION_CLASSIC_MAP.put("<emo>120</emo>",       R.drawable.em_120);

        EMOTION_CLASSIC_MAP.put("<emo>121</emo>",       R.drawable.em_121);
        EMOTION_CLASSIC_MAP.put("<emo>122</emo>",       R.drawable.em_122);
        EMOTION_CLASSIC_MAP.put("<emo>123</emo>",       R.drawable.em_123);
        EMOTION_CLASSIC_MAP.put("<emo>124</emo>",       R.drawable.em_124);
        EMOTION_CLASSIC_MAP.put("<emo>125</emo>",       R.drawable.em_125);
        EMOTION_CLASSIC_MAP.put("<emo>126</emo>",       R.drawable.em_126);
        EMOTION_CLASSIC_MAP.put("<emo>127</emo>",       R.drawable.em_127);
        EMOTION_CLASSIC_MAP.put("<emo>128</emo>",       R.drawable.em_128);
        EMOTION_CLASSIC_MAP.put("<emo>129</emo>",       R.drawable.em_129);
        EMOTION_CLASSIC_MAP.put("<emo>130</emo>",       R.drawable.em_130);

        EMOTION_CLASSIC_MAP.put("<emo>131</emo>",       R.drawable.em_131);
        EMOTION_CLASSIC_MAP.put("<emo>132</emo>",       R.drawable.em_132);
        EMOTION_CLASSIC_MAP.put("<emo>133</emo>",       R.drawable.em_133);
        // The highest key is 134, so a tag with a larger number, such as <emo>135</emo>, has no
        // entry and getImgByName returns -1 for it.
        EMOTION_CLASSIC_MAP.put("<emo>134</emo>",       R.drawable.em_134);
    }


    /**
     * 根据表情类型和表情的文件名获取表情在Java类中的ID
     *
     * @return 如果没有，返回-1
     */
    public static int getImgByName(int EmotionType, String imgName) {
        // A boxed Integer keeps a missing key apart from a real id: ArrayMap.get returns null for
        // an absent key, and unboxing null into an int would throw.
        Integer resId = null;
        // Only type 1 reaches a lookup; every other type falls to default, and resId stays null.
        switch (EmotionType) {
            case EMOTION_CLASSIC_TYPE:
                // Example: type 1 with "<emo>12</emo>" gives R.drawable.em_12, while type 1 with
                // "hello" gives null here and -1 below.
                resId = EMOTION_CLASSIC_MAP.get(imgName);
                break;
            default:
                // Logs at error level under the tag AAA and then carries on without throwing, so
                // the caller sees -1, just as for an unknown name.
                Log.e("AAA", "the emojiMap is null!! Handle Yourself ");
        }
        // -1 is the single not-found result for both an unknown type and an unknown name, so
        // callers must check for it before using the value as a drawable id.
        return resId == null ? -1 : resId;
    }

    /**
     * 根据EmotionType 获取相应的表情MAP
     *
     * @return 根据type 要获取的表情图片
     */
    public static ArrayMap<String, Integer> getEmojiMap(int EmotionType) {
        // Starts as null so the check below can tell whether any case matched.
        ArrayMap<String, Integer> EmojiMap = null;
        // There is no default branch here: an unmatched type just leaves EmojiMap null, and unlike
        // getImgByName nothing is logged.
        switch (EmotionType) {
            case EMOTION_CLASSIC_TYPE:
                // Returns the live static map, not a copy, so a caller that adds or removes
                // entries also changes the results of later getImgByName calls.
                EmojiMap = EMOTION_CLASSIC_MAP;
                break;
        }

        // Guarantees a non-null result, so callers can iterate or call size() without a null
        // check; for type 2, say, they get EMPTY_MAP, which starts with size 0.
        if (EmojiMap == null) {
            EmojiMap = EMPTY_MAP;
        }
        return EmojiMap;
    }


}
