<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/ecmsvc">
    <report rows="{count(data/row)}"><xsl:value-of select="messages/msg"/></report>
  </xsl:template>
</xsl:stylesheet>
