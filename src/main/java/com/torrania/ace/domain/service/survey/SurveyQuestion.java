package com.torrania.ace.domain.service.survey;

import java.util.ArrayList;

/**
 * One question of a Survey: its options' texts and values, and the position chosen (-1 while
 * unanswered).
 */
public class SurveyQuestion<OptionType> {

    public ArrayList<String> optionsText = new ArrayList<>();
    private ArrayList<OptionType> optionsValue = new ArrayList<>();
    private String questionType;
    private String description;
    private int groupIndex;
    private int positionSelected = -1;

    public SurveyQuestion(String questionType, String description, int groupIndex) {
        this.questionType = questionType;
        this.description = description;
        this.groupIndex = groupIndex;
    }

    public void addOption(String text, OptionType value) {
        optionsText.add(text);
        optionsValue.add(value);
    }

    public String getQuestionType() { return questionType; }

    public String getDescription() { return description; }

    public int getGroupIndex() { return groupIndex; }

    public void setPositionSelected(int position) { positionSelected = position; }

    public int getOptionSelectedPosition() { return positionSelected; }

    public boolean isSelected() { return positionSelected >= 0; }

    public OptionType getOptionSelected() { return optionsValue.get(positionSelected); }

    /**
     * Selects the option holding the value; a value that no option holds clears the answer.
     */
    public void setOptionSelected(OptionType value) {
        positionSelected = optionsValue.indexOf(value);
    }
}
